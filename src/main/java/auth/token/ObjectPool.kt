package auth.token

/**
 * A small pool of released objects to reuse, holding at most [capacity] of them.
 */
class ObjectPool(val capacity: Int) {

    private val items = ArrayDeque<Any>()

    /** An object released earlier, or null when none is kept. */
    @Synchronized
    fun acquire(): Any? = items.removeLastOrNull()

    /** Keeps [item] for reuse; false when the pool is full. */
    @Synchronized
    fun release(item: Any): Boolean {
        if (items.size >= capacity) {
            return false
        }
        items.addLast(item)
        return true
    }
}

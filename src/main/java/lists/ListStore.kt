package lists

/**
 * Holds the entries of a list as last delivered; CallbackDispatcher kind 5 stores each new list
 * that arrives.
 */
open class ListStore {
    var entries: List<*> = emptyList<Any?>()

    /** The same list as [entries], under the name ClearFieldsDismissListener kind 7 sets. */
    var items: List<*>
        get() = entries
        set(value) {
            entries = value
        }
}

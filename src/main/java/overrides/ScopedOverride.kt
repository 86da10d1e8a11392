package overrides

/**
 * Values set (from the developer settings) over what the server or the app gives, for one scope
 * of requests. Up to [capacity] keys can be overridden at once.
 */
open class ScopedOverride(val capacity: Int) {
    private val values = LinkedHashMap<String, String>()

    @Synchronized
    fun get(key: String): String? = values[key]

    /** Sets the value; false when the scope already holds [capacity] other keys. */
    @Synchronized
    fun set(key: String, value: String): Boolean {
        if (!values.containsKey(key) && values.size >= capacity) return false
        values[key] = value
        return true
    }

    @Synchronized
    fun clear() = values.clear()

    @Synchronized
    fun isEmpty(): Boolean = values.isEmpty()
}

class SessionOverride(capacity: Int) : ScopedOverride(capacity)

class DeviceOverride(capacity: Int) : ScopedOverride(capacity)

class ProfileOverride(capacity: Int) : ScopedOverride(capacity)

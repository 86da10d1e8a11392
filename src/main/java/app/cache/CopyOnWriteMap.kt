package app.cache

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import keys.CacheKey

class CopyOnWriteMap<K, V> {
    companion object {
        // The field is looked up by name, so it must stay named "current".
        private val UPDATER = AtomicReferenceFieldUpdater.newUpdater(CopyOnWriteMap::class.java, Any::class.java, "current")
    }

    @Volatile
    private var current: Any

    /**
     * The map starts empty, so get returns null for every key until another map is published.
     */
    init {
        this.current = emptyMap<Any, Any>()
    }

    operator fun get(key: CacheKey): Any? {
        return (current as Map<*, *>)[key]
    }
}

package di

import javax.inject.Provider

/**
 * Builds its value on the first [get] and returns that same value afterwards.
 */
class SingletonProvider<T>(private val factory: () -> T) : Provider<T> {
    @Volatile
    private var value: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        var v = value
        if (v === UNSET) {
            synchronized(this) {
                v = value
                if (v === UNSET) {
                    v = factory()
                    value = v
                }
            }
        }
        return v as T
    }

    /** True once the value has been built. */
    val isInitialized: Boolean
        get() = value !== UNSET

    companion object {
        private val UNSET = Any()

        /** A singleton of what the factory makes, typed for the graph. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> of(factory: DependencyFactory): SingletonProvider<T> = SingletonProvider { factory.get() as T }
    }
}

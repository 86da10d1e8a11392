package flags

/**
 * A switch of the client configuration, named by its key; [T] is the kind of value it holds.
 * Read through [com.symerex.client.connect.core.featureflags.FeatureFlags].
 */
class FeatureFlag<T>(@JvmField val key: String) {
    override fun toString(): String = "FeatureFlag($key)"
}

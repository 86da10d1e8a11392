package registry

/**
 * One named entry of a registry.
 */
class RegistryEntry(@JvmField val name: String, @JvmField val value: Any?) {
    override fun toString(): String = "RegistryEntry($name=$value)"
}

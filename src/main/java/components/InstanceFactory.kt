package components

/**
 * Builds one component from what [ComponentLookup] provides.
 */
fun interface InstanceFactory<T> {
    fun create(container: ComponentLookup): T
}

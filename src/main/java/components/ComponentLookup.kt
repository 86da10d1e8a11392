package components

/**
 * What a component factory can look up while it builds a component: here, the versions of the
 * libraries in the app ("name/version" each).
 */
interface ComponentLookup {
    fun getDependencySet(): Set<String>
}

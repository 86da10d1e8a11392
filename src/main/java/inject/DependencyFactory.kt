package inject

/**
 * Makes one dependency of the graph: a javax.inject (Dagger) provider.
 */
typealias DependencyFactory = javax.inject.Provider<Any?>

package di

import javax.inject.Provider

/**
 * Makes one dependency of the graph. Each call may build a new instance; the graph wraps the
 * factories of its singletons in [SingletonProvider].
 */
interface DependencyFactory : Provider<Any> {
    override fun get(): Any
}

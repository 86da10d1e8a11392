package injection

/**
 * The application that injects the app's Android components (services and the like): it hands
 * out the injector of the app graph.
 */
interface InjectorHost {
    fun androidInjector(): Any?
}

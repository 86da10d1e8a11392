package components

/**
 * A fresh, empty scope of the app graph; the graph hands a new one out each time it is asked.
 */
class CoreComponent

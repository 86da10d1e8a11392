package providers

/** Provides a value on request (a javax.inject Provider). */
typealias ValueProvider<T> = javax.inject.Provider<T>

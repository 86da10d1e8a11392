package actions

/**
 * A one-argument callback of an RxJava 1 subscription (RxJava's own Action1).
 */
typealias Action<T> = rx.functions.Action1<T>

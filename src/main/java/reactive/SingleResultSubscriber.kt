package reactive

/**
 * The subscriber of a request with one result (onSuccess or onError), as the profile menu names
 * RxJava's single subscriber.
 */
typealias SingleResultSubscriber<T> = rx.SingleSubscriber<T>

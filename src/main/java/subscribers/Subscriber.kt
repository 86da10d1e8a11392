package subscribers

/**
 * The subscriber of a request with one result (onSuccess or onError), as the profile screens
 * name RxJava's single subscriber.
 */
typealias Subscriber<T> = rx.SingleSubscriber<T>

package streams

/** The subscriber of a request that answers with one value (RxJava 1's single subscriber). */
typealias ValueSubscriber = rx.SingleSubscriber<Any?>

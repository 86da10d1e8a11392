package streams

/** The subscriber of a prompt or check that answers once (RxJava 1's single subscriber). */
typealias ResultSubscriber = rx.SingleSubscriber<Any?>

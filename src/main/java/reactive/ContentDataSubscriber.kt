package reactive

/**
 * The subscriber of a request for one content item: it gets the item (which may be null when none
 * was found) or the error, and may unsubscribe once it handled it.
 */
abstract class ContentDataSubscriber : rx.SingleSubscriber<Any?>()

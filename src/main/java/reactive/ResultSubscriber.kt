package reactive

/**
 * The subscriber of a stream of results (such as the program windows of the live screen): it
 * gets each result, then the end of the stream or its error.
 */
abstract class ResultSubscriber : rx.Subscriber<Any?>()

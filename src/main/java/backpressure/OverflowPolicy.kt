package backpressure

import rx.BackpressureOverflow
import rx.exceptions.MissingBackpressureException

/**
 * What a bounded buffer of an RxJava 1 stream does when it is full.
 */
object OverflowPolicy {

    /**
     * The overflow strategy: [tryDrop] answers whether an item may be dropped to make room, or
     * throws [MissingBackpressureException] to fail the stream. It is an RxJava
     * [BackpressureOverflow.Strategy], so it can be passed to onBackpressureBuffer.
     */
    interface Strategy : BackpressureOverflow.Strategy {
        @Throws(MissingBackpressureException::class)
        fun tryDrop(): Boolean

        @Throws(MissingBackpressureException::class)
        override fun mayAttemptDrop(): Boolean = tryDrop()
    }
}

package observers

import rx.Subscriber
import rx.internal.operators.NotificationLite
import java.util.concurrent.BlockingQueue

/**
 * Puts what a stream sends into [queue], as notifications ([NotificationLite]): each item, then
 * the end or the error. Another thread takes them out and replays them into an observer
 * ([NotificationLite.accept]), waiting while the queue is empty.
 */
class QueueSubscriber(private val queue: BlockingQueue<Any?>) : Subscriber<Any?>() {

    override fun onNext(value: Any?) {
        queue.offer(NotificationLite.next(value))
    }

    override fun onError(error: Throwable) {
        queue.offer(NotificationLite.error(error))
    }

    override fun onCompleted() {
        queue.offer(NotificationLite.completed())
    }
}

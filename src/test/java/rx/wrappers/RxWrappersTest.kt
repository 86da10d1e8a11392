/*
 * Checks the rx.wrappers classes around RxJava 1 subscribers. Recorder turns each callback into a
 * string in one list, so a test can compare the whole order of events. SafeSubscriber must pass a
 * single terminal event, wrap a failing onError in OnErrorFailedException, and end unsubscribed.
 * SerializedObserver must hold back calls made inside its own onNext until that call returns.
 * SafeCompletableObserver must forward onSubscribe and only the first onCompleted.
 */
package rx.wrappers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import rx.CompletableSubscriber
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.exceptions.OnErrorFailedException
import rx.subscriptions.Subscriptions

class RxWrappersTest {

    private class Recorder(val events: MutableList<String> = mutableListOf()) : Subscriber<String>() {
        override fun onNext(t: String) { events += t }
        override fun onError(e: Throwable) { events += "error:${e.message}" }
        override fun onCompleted() { events += "completed" }
    }

    @Test
    fun safeSubscriberPassesOneTerminalEventThenUnsubscribes() {
        val recorder = Recorder()
        val safe = SafeSubscriber(recorder)

        safe.onNext("a")
        safe.onCompleted()
        // Both events after onCompleted must be dropped, which the two-element list below
        // confirms.
        safe.onNext("late")
        safe.onError(RuntimeException("late"))

        assertEquals(listOf("a", "completed"), recorder.events)
        assertTrue(safe.isUnsubscribed)
    }

    @Test
    fun safeSubscriberWrapsAFailingOnError() {
        val safe = SafeSubscriber(object : Subscriber<String>() {
            override fun onNext(t: String) {}
            override fun onCompleted() {}
            override fun onError(e: Throwable) = throw IllegalStateException("broken")
        })

        val thrown = assertThrows(OnErrorFailedException::class.java) { safe.onError(RuntimeException("cause")) }
        // The cause's message naming 2 exceptions shows that the RuntimeException passed in and
        // the IllegalStateException thrown by onError are both reported.
        assertTrue(thrown.cause!!.message!!.contains("2 exceptions"))
        assertTrue(safe.isUnsubscribed)
    }

    @Test
    fun serializedObserverReplaysEventsSentWhileEmitting() {
        val events = mutableListOf<String>()
        // lateinit lets the observer's onNext call serialized, which is assigned only once the
        // observer exists.
        lateinit var serialized: SerializedObserver<String>
        serialized = SerializedObserver(object : Observer<String> {
            override fun onNext(t: String) {
                events += t
                // A reentrant call is queued and delivered after this one returns.
                if (t == "first") { serialized.onNext("second"); serialized.onCompleted() }
                events += "end:$t"
            }
            override fun onError(e: Throwable) { events += "error" }
            override fun onCompleted() { events += "completed" }
        })

        serialized.onNext("first")
        // "after" arrives once completed has been delivered, so it is dropped and the expected
        // list ends with completed.
        serialized.onNext("after")

        assertEquals(listOf("first", "end:first", "second", "end:second", "completed"), events)
    }

    @Test
    fun safeCompletableObserverDeliversOneTerminalEvent() {
        val events = mutableListOf<String>()
        val safe = SafeCompletableObserver(object : CompletableSubscriber {
            override fun onCompleted() { events += "completed" }
            override fun onError(e: Throwable) { events += "error" }
            override fun onSubscribe(d: Subscription) { events += "subscribed" }
        })
        val upstream = Subscriptions.empty()

        safe.onSubscribe(upstream)
        safe.onCompleted()
        // The second onCompleted is ignored, so only one completed event reaches the wrapped
        // subscriber.
        safe.onCompleted()

        assertEquals(listOf("subscribed", "completed"), events)
        assertTrue(safe.isUnsubscribed)
    }
}

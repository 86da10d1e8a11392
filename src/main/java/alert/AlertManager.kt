package alert

import rx.Subscriber
import rx.Subscription
import rx.subjects.PublishSubject
import java.util.ArrayList

/**
 * Passes alerts to the screen that is resumed. A screen subscribes on resume and unsubscribes on
 * pause; alerts posted while no screen listens wait and go to the next one that subscribes.
 */
class AlertManager private constructor() {

    private val subject: PublishSubject<AlertModel?> = PublishSubject.create()
    private val pending = ArrayList<AlertModel>()

    fun subscribe(subscriber: Subscriber<in AlertModel?>?): Subscription? {
        if (subscriber == null) return null
        val subscription = subject.subscribe(subscriber)
        val waiting: List<AlertModel>
        synchronized(pending) {
            waiting = ArrayList(pending)
            pending.clear()
        }
        waiting.forEach { subject.onNext(it) }
        return subscription
    }

    fun post(alert: AlertModel) {
        synchronized(pending) {
            if (!subject.hasObservers()) {
                pending.add(alert)
                return
            }
        }
        subject.onNext(alert)
    }

    /** Shows the alert over [activity], after any alert already showing there. */
    fun show(alert: AlertModel, activity: android.app.Activity) {
        alert.show(activity)
    }

    fun clearPending() {
        synchronized(pending) { pending.clear() }
    }

    companion object {
        private val INSTANCE = AlertManager()

        @JvmStatic
        fun getInstance(): AlertManager = INSTANCE
    }
}

package com.symerex.client.connect.core.util.rx

import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import java.util.concurrent.TimeUnit

/**
 * Runs [action] once events stop arriving for [delayMillis]; an error of the action goes to
 * [errorHandler].
 */
class Debouncer(private val delayMillis: Long, private val action: rx.functions.Action0) {

    @JvmField
    var errorHandler: rx.functions.Action1<Throwable>? = null

    private val events = rx.subjects.PublishSubject.create<Unit>()
    private val subscription: rx.Subscription = events
        .debounce(delayMillis, TimeUnit.MILLISECONDS)
        .subscribe({ action.call() }, DataSourceRetryHandler(this, 7) as rx.functions.Action1<Throwable>)

    /** An event: the action runs [delayMillis] after the last one. */
    fun trigger() {
        events.onNext(Unit)
    }

    fun dispose() {
        subscription.unsubscribe()
    }
}

package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.ClearFieldsDismissListener
import rx.Observable
import rx.Subscription
import rx.functions.Action1

/**
 * Keeps an activity's subscription to a stream: an error releases it
 * (ClearFieldsDismissListener kind 10), as does [unsubscribe].
 */
class ActivitySubscriber {

    @JvmField
    var subscription: Subscription? = null

    /** Subscribes [onNext] to [source], in place of the subscription held until now. */
    @Suppress("UNCHECKED_CAST")
    fun <T> subscribe(source: Observable<T>, onNext: Action1<in T>) {
        unsubscribe()
        subscription = source.subscribe(onNext, ClearFieldsDismissListener(this, 10) as Action1<Throwable>)
    }

    /** Releases the subscription; nothing when none is held. */
    fun unsubscribe() {
        subscription?.unsubscribe()
        subscription = null
    }
}

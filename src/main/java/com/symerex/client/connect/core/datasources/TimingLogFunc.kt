package com.symerex.client.connect.core.datasources

import android.util.TimingLogger
import app.playback.PlaybackSessionModel
import rx.Observable
import rx.functions.Func1

/**
 * Merged function on a timing logger; [kind] picks what it does.
 * Kind 5: a live session model has been built; the split is recorded and the model goes on. A
 * model without live content fails, so the live fetch reports an error instead of playing nothing.
 */
class TimingLogFunc(@JvmField val logger: TimingLogger, @JvmField val kind: Int) : Func1<Any?, Observable<*>> {
    override fun call(value: Any?): Observable<*> = when (kind) {
        5 -> {
            logger.addSplit("live session model built")
            val model = value as PlaybackSessionModel
            if (model.liveContent == null) {
                Observable.error<PlaybackSessionModel>(IllegalStateException("Live session without live content"))
            } else {
                Observable.just(model)
            }
        }
        else -> throw IllegalStateException("TimingLogFunc kind $kind is not handled")
    }
}

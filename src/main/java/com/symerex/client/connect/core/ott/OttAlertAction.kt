package com.symerex.client.connect.core.ott

import app.dispatch.CallbackDispatcher
import app.launch.StepFunction
import com.symerex.client.connect.core.eas.rest.Alert
import eas.AlertPayload
import eas.AudioCacheMapper
import eas.AudioUrlCallable
import eas.EasAlertListener
import eas.SeriesOptionsNavigator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import java.io.File

/**
 * Work run for an alert, made when subscribed; the kind tells the call sites apart.
 */
class OttAlertAction(
    @JvmField val kind: Int,
    @JvmField val listener: EasAlertListener,
    @JvmField val alert: Alert,
) : Supplier<CompletableSource> {

    @Suppress("UNCHECKED_CAST")
    override fun get(): CompletableSource {
        return when (kind) {
            // A regular alert: its audio is downloaded into the cache (when it has any), then the
            // alert screen shows the message and plays the audio; a failure is logged and the
            // alert is forgotten so the next poll shows it again.
            2 -> {
                val payload: Single<Any> = if (alert.audio_url.isNullOrEmpty()) {
                    Single.just(AlertPayload(alert.alert_message, null))
                } else {
                    Single.fromCallable(AudioUrlCallable(listener, alert))
                        .flatMapMaybe(AudioCacheMapper(listener, SeriesOptionsNavigator(listener.httpClient)) as Function<Any, Maybe<File>>)
                        .map(StepFunction(alert, DEFAULT_STEP) as Function<File, Any>)
                        .toSingle()
                }
                payload.observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable(CallbackDispatcher(listener, 1) as Function<Any, Completable>)
                    .onErrorResumeNext(StepFunction(listener, 5) as Function<Throwable, Completable>)
            }
            else -> throw IllegalArgumentException("OttAlertAction: no work of kind $kind")
        }
    }

    companion object {
        /** StepFunction's step that pairs the alert with its audio file. */
        const val DEFAULT_STEP = 6
    }
}

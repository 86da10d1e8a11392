/*
 * Sets up the media URL resolver with its configuration provider, session ID and transport
 * overrides. It then fetches the template for each default media class in parallel on the io
 * scheduler. Each fetch swallows its own error, so one failed class does not stop the others, and
 * the task completes once all of them finish. If the merged chain still fails, the task completes
 * at once when the resolver is already initialized. Otherwise it shows an error alert and
 * completes when that alert is dismissed.
 */
package com.symerex.client.connect.core.sequencer.tasks

import alerts.ErrorAlertBuilder
import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.LifecycleSessionHolder
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.rest.RestUtil
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.media.url.MediaUrlResolver
import app.media.url.ProgramUtils
import app.media.url.TransportConfig
import providers.CoreServicesProvider
import diagnostics.DiagnosticCodeBuilder as ErrorReportBuilder

class InitMediaUrlTemplatesTask(context: Context?, val mediaUrlManager: MediaUrlResolver) : SequencerTask(context) {

    override fun execute() {
        val coreServices = AppManager.bootstrap.getRestManager().getCoreServices()
        val appInfo = AppManager.appInfo
        val dAIConfigProvider = CoreServicesProvider(coreServices, appInfo)
        val mediaUrlResolver = mediaUrlManager
        mediaUrlResolver.daiConfig = dAIConfigProvider
        mediaUrlResolver.sessionId = LifecycleSessionHolder.getInstance().getSessionId()
        mediaUrlResolver.transportConfig = TransportConfig(
            ProgramUtils.getTransportOverride("tv_transport_v2"),
            ProgramUtils.getTransportOverride("vod_transport_v2"),
            ProgramUtils.getTransportOverride("recording_transport_v2"))
        MediaUrlResolver.logMessage("Initialize Media Url Templates...Session ID: " + mediaUrlResolver.sessionId)

        // Fetch the template of every media class in parallel
        val allSubscribed = mutableListOf<Completable>()
        mediaUrlResolver.defaultMediaClasses.forEach {
            val completes = mediaUrlResolver.createMediaSingle(it.toString())
                .onErrorResumeNext {
                    Completable.complete()
                }
                .subscribeOn(Schedulers.io())
            allSubscribed.add(completes)

        }
        val completable = Completable.merge(allSubscribed)
            .doOnError { }
            .andThen(
                Completable
                    .fromAction { MediaUrlResolver.logMessage("All Subscriptions Executed In Parallel") }
            )
        // The second source is an empty deferred Completable, so this merge ends when the first
        // chain does.
        Completable.mergeArray(
            completable,
            Completable.defer { Completable.complete() }
                .subscribeOn(Schedulers.io())
                .onErrorComplete { true })
            .subscribeOn(Schedulers.io())
            .subscribe({
                taskComplete()
            }, { throwable ->
                Logger.getInstance().error(
                    "Startup Sequence",
                    "Error while fetching url templates " + throwable.message
                )

                if (mediaUrlManager.initialized) {
                    taskComplete()
                } else {
                    val code = RestUtil.diagnosticCode(throwable)
                    // errorCode stays null when no diagnostic code is found, and the alert is
                    // still shown.
                    val errorCode = code?.let {
                        ErrorReportBuilder("NET").apply {
                            this.code = it.toInt()
                            setThrowable(throwable)
                        }.build()
                    }

                    ErrorAlertBuilder(throwable).apply {
                        setErrorCode(errorCode)
                        onDismiss = {
                            taskComplete()
                        }
                    }.show()

                }
            })
    }

    override fun isCompleted(): Boolean {
        // Completion is judged from the resolver's session cache, not from whether the fetch here
        // has run.
        return mediaUrlManager.isSessionCacheValid()
    }

}

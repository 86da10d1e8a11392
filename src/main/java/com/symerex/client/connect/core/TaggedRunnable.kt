/*
 * Packs several small follow-up tasks into one RxJava Action, so a caller passes a payload and a
 * task number instead of a lambda. run casts the payload to the type that number expects and does
 * the task: broadcasting a subscription change, filling in episode info, showing an episode,
 * logging, handling a PIN setup, clearing a refresher's busy flag, updating a TV controller,
 * hiding a loader, releasing a latch, or reporting success to a consumer. A payload of the wrong
 * type makes run throw ClassCastException.
 */
package com.symerex.client.connect.core

import android.content.Context
import android.content.Intent
import app.browse.BrowsePageRequest
import com.symerex.client.auth.ErrorCallback
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.util.PeriodicRefresher
import com.symerex.client.connect.tv.TvController
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import java.util.concurrent.CountDownLatch
import app.media.url.MediaUrlResolver
import app.parentalcontrol.ParentalControlsUseCasePerformer
import parentalcontrol.SetPinCompleteAction
import app.vending.EpisodeRef
import presenters.ModelTask
import app.vending.SeriesPresenter

/**
 * Runs the small task selected by [taskId] on [payload].
 */
class TaggedRunnable(val payload: Any, val taskId: Int) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        when (taskId) {
            0 -> {
                val context = payload as Context
                Logger2.getInstance().info("VendingManager", "Broadcasting Vending change.")
                val intent = Intent("com.symerex.vending.SUBSCRIPTION_CHANGED")
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            1 -> {
                val episodeRef = payload as EpisodeRef
                // Nothing changes when the series model or its previous episode is null.
                val contentData = episodeRef.seriesModel?.previousEpisode
                if (contentData != null) {
                    val builder = EpisodeInfoModel.Builder(contentData)
                    builder.parent = episodeRef.seriesModel
                    episodeRef.episodeInfo = EpisodeInfoModel(builder)
                }
            }
            2 -> {
                val seriesPresenter = payload as SeriesPresenter
                seriesPresenter.view.showEpisode(seriesPresenter.state.episodeInfo.content)
            }
            3 -> {
                MediaUrlResolver.logInfo("Finished loading Dynamic Media URL Templates")
            }
            4 -> {
                val presenter = payload as ParentalControlsUseCasePerformer
                val profileManager = presenter.model.profileManager
                // If the active profile already has a PIN enabled, the view is reset and told so.
                // Otherwise ModelTask 3 runs on the io scheduler, and its outcome reaches
                // SetPinCompleteAction, or ErrorCallback on failure, on the main thread.
                if (profileManager.activeProfile != null && profileManager.activeProfile!!.account.pin_enabled) {
                    presenter.view.reset()
                    presenter.view.onPinEnabled()
                } else {
                    val completable = io.reactivex.rxjava3.core.Completable.fromAction(ModelTask(presenter.model, 3))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    completable.subscribe(CallbackCompletableObserver(ErrorCallback(presenter, 3), SetPinCompleteAction(presenter)))
                }
                // This event is logged in both branches, before the asynchronous work finishes.
                Logger2.getInstance().logEvent(PinEnteredEvent("set pin", true))
            }
            5 -> {
                (payload as PeriodicRefresher).inProgress = false
            }
            6 -> {
                val controller = payload as TvController
                controller.listener.onUpdate(controller)
            }
            7 -> {
                (payload as BrowsePageRequest).handler.hideLoader()
            }
            8 -> {
                (payload as CountDownLatch).countDown()
            }
            else -> {
                // Every task number outside 0 to 8 lands here, so the payload must be a
                // Consumer<Boolean>, and it always receives true.
                @Suppress("UNCHECKED_CAST")
                val onRefreshed = payload as io.reactivex.rxjava3.functions.Consumer<Boolean>
                onRefreshed.accept(true)
            }
        }
    }
}

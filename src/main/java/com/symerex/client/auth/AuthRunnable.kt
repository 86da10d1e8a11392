/*
 * Runs one small job chosen by taskId against target, which each branch casts to the type that job
 * expects, so a mismatched pair throws ClassCastException. As an RxJava Action it is meant to be
 * wrapped in Completable.fromAction, as the refresh timer consumer does with id 0 on the io
 * scheduler. The branches cover token refresh, presenter view updates, media host collection,
 * sequencer task completion, alert playback handling and offer refresh completion. No state is
 * kept between runs, so every effect goes through the target's own fields or through static state.
 */
package com.symerex.client.auth

import android.os.Handler
import android.os.Looper
import app.browse.BrowsePageRequest
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginActionRunnable
import com.symerex.client.connect.core.sequencer.tasks.AsyncCompletionTask
import com.symerex.client.connect.core.sequencer.tasks.InitMediaUrlTemplatesTask
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingTask
import com.symerex.client.connect.core.sequencer.tasks.SubscriptionRefreshTask
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.OffersRefresher
import com.symerex.client.vending.VendingState
import app.core.AppComponent
import eas.EasAlertFragment
import eas.EasAlertListener
import eas.PlaybackStopper
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import app.media.url.MediaUrlResolver
import app.media.url.ProgramUtils
import app.mediasession.SessionCustomActions
import app.parentalcontrol.ParentalControlsUseCasePerformer
import app.vending.SeriesPresenter
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Action that runs one of several small jobs on [target], picked by [taskId].
 */
class AuthRunnable(val target: Any, val taskId: Int) : io.reactivex.rxjava3.functions.Action {
  override fun run() {
      when (taskId) {
      0 -> {
          val refresher = target as TokenRefresher
          AuthController.log.i("Auth", "refreshing tokens now")
          // Runs on whichever thread subscribes this action; the timer consumer subscribes it on
          // Schedulers.io, which keeps the refresh off the main thread.
          refresher.authController.refreshTokens(true, false)
      }
        1 -> {
            val presenter = target as SeriesPresenter
            // Episode info takes priority, so the series model is shown only when no episode is
            // selected.
            if (presenter.state.episodeInfo != null) {
                Logger2.getInstance().log("j", "Showing Episode Info")
                presenter.view.showEpisodeInfo(presenter.state.episodeInfo)
            } else {
                Logger2.getInstance().log("j", "Showing series info")
                presenter.view.showSeries(presenter.state.seriesModel)
            }
        }
        2 -> {
            val resolver = target as MediaUrlResolver
            val config = (AppManager.dependencies as AppComponent).clientConfig()
            // The capacity of 3 matches the three host keys, and the set drops duplicates: if the
            // live and VOD hosts are equal, the set ends up with two entries rather than three.
            val pendingClasses = HashSet<String>(3)

            val cloudHostLive = MediaUrlResolver.getHost(config, "LIVEHOST")
            val cloudHostVod = MediaUrlResolver.getHost(config, "VODHOST")
            val cloudHostRecording = MediaUrlResolver.getHost(config, "RECORDINGHOST")

            // Empty or missing hosts are skipped, so a config with no hosts yields an empty set.
            if (StringUtils.isNotEmpty(cloudHostLive)) {
                pendingClasses.add(cloudHostLive)
            }
            if (StringUtils.isNotEmpty(cloudHostVod)) {
                pendingClasses.add(cloudHostVod)
            }
            if (StringUtils.isNotEmpty(cloudHostRecording)) {
                pendingClasses.add(cloudHostRecording)
            }

            // The whole set is replaced rather than merged, so a host removed from config drops
            // out on the next run.
            resolver.pendingClasses = pendingClasses
        }
       3 -> {
           val performer = target as ParentalControlsUseCasePerformer
           performer.view.hideLoading()
           performer.view.showPinPrompt()
       }
        4-> {
            val loggerTask = target as RemoteLoggingTask
            loggerTask.taskComplete()
        }
        5 -> {
            val task = target as InitMediaUrlTemplatesTask
            val resolver = task.mediaUrlManager
            // The previous channel subscription is disposed first, so repeated runs do not stack
            // observers on the channel list.
            if (resolver.channelObserver != null) {
                resolver.channelObserver?.let { DisposableHelper.dispose(it) }
                resolver.channelObserver = null
            }
            MediaUrlResolver.logMessage("Subscribe to Channel list changes")
            val channels = (AppManager.dependencies as AppComponent).epgManager().channels
            // subscribeOn io moves the subscription work on the channel source off the calling
            // thread.
            val observable = RxJavaInterop.toV3Observable(channels).subscribeOn(Schedulers.io())
            val observer = LambdaObserver(
                androidx.media3.exoplayer.z_2(resolver, 1),
                androidx.media3.exoplayer.b0_2(resolver, 0),
                Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
            observable.subscribe(observer)
            resolver.channelObserver = observer
            // The task is marked complete right after subscribing, before any channel list has
            // arrived.
            task.taskComplete()
        }
        6 -> {
            val subscriptionRefreshTask = target as SubscriptionRefreshTask
            subscriptionRefreshTask.taskComplete()
        }
        7 -> {
            val task = target as AsyncCompletionTask
            task.taskComplete()
        }
        8-> {
            val request = target as BrowsePageRequest
            // Runs LoginActionRunnable with id 4 on the main thread and passes no error handler to
            // subscribe.
            Completable.fromAction(LoginActionRunnable(request, 4)).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
        }
        9 -> {
            val fragment = target as EasAlertFragment
            // When mute control is in use, unmuting takes the place of resuming playback.
            if (ProgramUtils.useMuteControl()) {
                SessionCustomActions.setMuteState(fragment.mediaController, false)
            } else if (fragment.mediaController != null && fragment.mediaController.playbackState.state == 2) {
                fragment.mediaController.transportControls.play()
            }
            ((fragment.completionCallback as androidx.media3.exoplayer.m0_2).c as ObservableEmitter<*>).onComplete()
            (fragment.channelItem as ChannelItem).setActive(true)
        }
        10 -> {
            val stopper = target as EasAlertListener
            // The static flag is cleared at once, before the stop itself runs.
            EasAlertListener.active = false
            val runnable = PlaybackStopper(stopper.playbackState)
            val handler = Handler(Looper.getMainLooper())
            // Posting to the main looper defers the stop until after this action returns, and it
            // then runs on the main thread.
            handler.post(runnable)
        }
        else -> {
            // Any taskId outside 0 to 10, including negative ones, lands here.
            val offersRefresher = target as OffersRefresher
            offersRefresher.logger.info("Refresher: Successful Refresh of Offers and Subscriptions")
            offersRefresher.dispatcher?.run()
            val vendingState = offersRefresher.state
            // The state is set to UPDATED before the subject completes, so anything reacting to
            // completion already sees the new state.
            vendingState.refreshState = VendingState.RefreshState.UPDATED
            val subject = offersRefresher.refreshSubject
            // With no subject, only the state and the dispatcher reflect the refresh.
            if (subject != null) {
                subject.onComplete()
            }
        }
    }
  }
}

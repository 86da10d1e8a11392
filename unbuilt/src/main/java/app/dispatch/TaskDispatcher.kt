package app.dispatch

import alerts.ErrorAlert
import analytics.AnalyticsCollector
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.c0_2
import androidx.media3.exoplayer.a0_2
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.k0_2
import androidx.media3.ui.LegacyPlayerControlView
import androidx.recyclerview.widget.RecyclerView
import app.browse.BrowseBaseFragment
import app.tv.cards.InlineContentRowPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ui.AppDialog
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.ShellAction
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView
import com.symerex.client.connect.tv.menu.NavMenuFragment
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.SplashTileLoader
import com.symerex.client.connect.tv.playback.audio.AudioTrackPicker
import com.symerex.client.connect.tv.search.SearchViews
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import app.core.AppComponent
import exec.TaskExecutor
import app.modules.ModuleActivity
import navigation.ContentNavigator
import views.ViewStateController
import work.PendingWork

/**
 * Runs one of several deferred actions on the object it was created with, chosen by the task id.
 */
class TaskDispatcher : Runnable {

    val curtask : Any?
    val taskId : Int

    constructor(task:Any? , taskIdentifier: Int)
    {
        curtask = task
        taskId = taskIdentifier
    }

    /**
     * curtask must have the type that its taskId expects, or the cast throws ClassCastException.
     * Any id not listed, including those above 28, is treated as a ManageRecordingFragment.
     */
    override fun run() {
        when(taskId)
        {
            0 -> {
                val currenCheckCity = curtask as Activity
                // A finishing activity is never recreated.
                if (!currenCheckCity.isFinishing) {
                    val currentSdkVersion : Int = Build.VERSION.SDK_INT
                    var recreatedPerformed = true

                    if (currentSdkVersion >= 28) {
                        currenCheckCity.recreate()
                    } else {
                        recreatedPerformed = false
                        // API 26 and 27 relaunch through the main thread object instead of recreate()
                        val shouldRelaunch = currentSdkVersion == 26 || currentSdkVersion == 27
                        val relaunchMethod = RecreateHelper.requestRelaunchMethod
                        // The reflective path needs the relaunch method only on API 26 and 27, and
                        // one of the two stop methods on every version below 28; without them it
                        // falls through to recreate().
                        if ((!shouldRelaunch || relaunchMethod != null) &&
                            (RecreateHelper.performStopMethod != null || RecreateHelper.performStopLegacyMethod != null)
                        ) {
                            try {
                                val token = RecreateHelper.tokenField.get(currenCheckCity)
                                if (token != null) {
                                    val mainThread = RecreateHelper.mainThreadField.get(currenCheckCity)
                                    if (mainThread != null) {
                                        val application = currenCheckCity.application
                                        val callbacks = RecreateHelper.RecreateCallbacks(currenCheckCity)
                                        // Callbacks are registered before the relaunch or recreate
                                        // so they see the new instance. Unregistering is posted in
                                        // the finally block, so it is queued behind the token
                                        // runnable even when invoke throws.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val mainHandler = RecreateHelper.mainHandler
                                        mainHandler.post(TokenCallbacksRunnable(callbacks, token))
                                        try {
                                            if (shouldRelaunch) {
                                                // These arguments are passed positionally to the
                                                // reflected method, so their order and count must
                                                // match its signature.
                                                relaunchMethod.invoke(
                                                    mainThread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                currenCheckCity.recreate()
                                            }
                                        } finally {
                                            // always remove the lifecycle callbacks again
                                            mainHandler.post(UnregisterCallbacksRunnable(application, callbacks))
                                        }
                                        // Reached only if nothing above threw; a null token, a
                                        // null main thread or any Throwable leaves the flag false.
                                        recreatedPerformed = true
                                    }
                                }
                            } catch (t: Throwable) {
                                // fall back to recreate() below
                            }
                        }
                    }

                    // Every failed or skipped relaunch still ends in exactly one plain recreate().
                    if (!recreatedPerformed) {
                        // fallback to recreate
                        currenCheckCity.recreate()
                    }
                }
            }
            1 -> {
                val currentInstanceClass = (curtask as k0_2).a
                val freshPositionSecond = currentInstanceClass.Y()
                val positionEvent = a0_2(currentInstanceClass, freshPositionSecond)
                val listeners = currentInstanceClass.l
                // The event is handed over with -1 before b() runs on the listener set.
                listeners.c(-1, positionEvent)
                listeners.b()
            }
            2 -> {
                android.support.v4.media.d_2.l(curtask)
                throw NullPointerException()
            }
            3 -> {
                val appFlowRule = curtask as AnalyticsCollector
                val curruntViewControl = appFlowRule.createEventInfo()
                // The event goes out before the listeners are released; reversing the order would
                // release them first.
                appFlowRule.sendEvent(
                    curruntViewControl,
                    1028,
                    ClearFieldsDismissListener(curruntViewControl, 6)
                )
                appFlowRule.listeners.release()
            }
            4 -> {
                val mediaInfo = curtask as DashMediaSource
                mediaInfo.w(false)
            }
            5 -> {
                val currentWakeMediaSession = curtask as DefaultDrmSessionManager.c_2
                // The d flag makes this run once: a second run neither calls j on the session
                // again nor removes the entry again.
                if (!currentWakeMediaSession.d) {
                    val session = currentWakeMediaSession.c
                    if (session != null) {
                        session.j(currentWakeMediaSession.b)
                    }
                    currentWakeMediaSession.`this$0`.n.remove(currentWakeMediaSession)
                    currentWakeMediaSession.d = true
                }
            }
            6 -> {
                val mReceiver = curtask as androidx.media3.exoplayer.hls.n_2
                mReceiver.C()
            }
            7 -> {
                (curtask as LegacyPlayerControlView).a()
            }
            8 -> {
                (curtask as androidx.media3.ui.q_2).i(2)
            }
            9 -> {
                val mId = curtask as Context
                androidx.profileinstaller.c_2.b(mId, TaskExecutor(2), androidx.profileinstaller.c_2.a, false)
            }
            10 -> {
                curtask as PendingWork
                throw NullPointerException()
            }
            11 -> {
                val cHelper  = curtask as com.google.android.material.search.e_2
                val currView : View = cHelper.c
                // The view starts shifted down by its own height, e.g. height 200 gives
                // translationY 200f, before the animator set starts.
                currView.translationY = currView.height.toFloat()
                val marketSet: AnimatorSet = cHelper.g(true)
                marketSet.addListener(com.google.android.material.search.c_2(cHelper))
                marketSet.start()
            }
            12-> {
                (curtask as ViewStateController).refresh(true)
            }
            13 -> {
                LoginController.runDeferred(curtask as LoginController)
            }
            14 ->  {
                (curtask as ProfileManager.InitAndFetchProfilesTask).taskComplete()
            }
            15 -> {
                (curtask as AppDialog).show()
            }
            16 -> {
                val myTempRef  = curtask as MainActivity
                // The flag is cleared before the notice is cancelled.
                myTempRef.exitPending = false
                myTempRef.exitNotice.cancel()
            }
            17 -> {
                val mainRef = curtask as MainShellActivity
                val shellAction = ShellAction()
                mainRef.fragmentHost.dispatch(shellAction)
            }
            18 -> {
                (curtask as SeriesEpisodeDetailsActivity).reload()
            }
            19 -> {
                val holdRef = curtask as ModuleActivity
                holdRef.adapter.e()
            }
            20 -> {
                MobilePlaybackControlsView.hideControls(curtask as MobilePlaybackControlsView)
            }
            21 -> {
                ContentNavigator.openContent(AppManager.getCurrentActivity(), curtask as ContentData, null)
            }
            22 -> {
                val srTemp = curtask as BrowseBaseFragment
                if (srTemp.hasFilters) {
                    // Rows from rowOffset to the end are passed to k; with 8 rows and rowOffset 3,
                    // that is start 3 and count 5. Zero or negative counts skip the call.
                    val rowOffset: Int = srTemp.rowsAdapter.d()
                    val rowLength : Int = rowOffset - srTemp.rowOffset
                    if (rowLength > 0)
                    srTemp.rowsAdapter.k(srTemp.rowOffset, (rowLength) )
                } else {
                    srTemp.rowsAdapter.h()
                }
            }
            23 -> {
                val f  = curtask as  NavMenuFragment
                // Only a null result is tolerated; a non-null holder of any other type fails the
                // cast.
                val ichCast: c0_2.d_2? = f.browseFragment.B0() as InlineContentRowPresenter.InlineContentHolder?
                if (ichCast != null) {
                    ichCast.o.setSelectedPosition(0)
                }
            }
            24 -> {
                val setRef = curtask as InlineInfoModule
                val i: androidx.leanback.app.a_2? = setRef.loader.get() as androidx.leanback.app.k_2?
                val grid : BaseGridView? = if (i != null) {
                    i.c
                } else{
                    null
                }
                if (grid != null) {
                    grid.isScrollEnabled = true
                }
            }
            25 -> {
                val currTemp = curtask as BackgroundPlaybackFragment
                // A null context skips all splash work.
                if (currTemp.context != null) {
                    currTemp.splashImageView.visibility = View.VISIBLE
                    // The order decides the tile: logged out with the flag enabled gives 0, even
                    // out of home; otherwise out of home gives 1, and everything else gives 2.
                    if ((AppManager.dependencies as AppComponent).loginController().getLoginStatus() != LoginStatus.LoggedIn && FeatureFlags.isEnabled()) {
                        SplashTileLoader.getInstance()
                            .loadMarketingTiles(0, currTemp.splashImageView)
                    } else if (ConnectUtils.isOutOfHome()) {
                        Logger2.getInstance().log("BackgroundPlaybackFragment", "Loading OOH/OOM Marketing Tile")
                        SplashTileLoader.getInstance()
                            .loadMarketingTiles(1, currTemp.splashImageView)
                    } else {
                        Logger2.getInstance().log("BackgroundPlaybackFragment", "Loading IH/IM Marketing Tile")
                        SplashTileLoader.getInstance()
                            .loadMarketingTiles(2, currTemp.splashImageView)
                    }
                }
            }
            26 -> {
                (curtask as ErrorAlert.CancelCallback).onCancel()
            }
            27 -> {
                val test: RecyclerView.Adapter<*> = curtask as AudioTrackPicker.TrackAdapter
                test.e()
            }
            28 -> {
                (curtask as SearchViews).searchBar.requestFocus()
            }
            else -> {
                val currentT = curtask as ManageRecordingFragment
                // Acts only when lastPosition is above 1 and the selection is back at 0;
                // lastPosition then becomes 0, so a repeat run does nothing until it rises above 1
                // again.
                if (currentT.lastPosition > 1) {
                    if ((currentT.rowsFragment.selectedPosition) == 0) {
                        currentT.rowsAdapter.b(0, 1)
                        currentT.lastPosition =
                            currentT.rowsFragment.selectedPosition
                    }
                }
            }
        }
    }
}

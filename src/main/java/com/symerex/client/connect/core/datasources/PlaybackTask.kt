/*
 * Runs one of a fixed set of UI and playback callbacks as a NoArgAction: call() casts target to
 * the class that type selects and runs that branch once. Types 0 to 18 each name one target class,
 * and any other value treats target as a MobiVisualSeek and installs an HTTP response cache. The
 * task keeps no state of its own between calls; each branch changes only its target and app-wide
 * objects such as AppManager and Logger2. A type that doesn't match the target's real class fails
 * with a ClassCastException when call() runs, not when the task is built.
 */
package com.symerex.client.connect.core.datasources

import actions.NoArgAction
import android.app.Activity
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tv.cards.ContentItem
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannelManager
import com.symerex.client.connect.core.extensions.AppExtensionRegistry
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.tasks.GeoFenceCheck
import com.symerex.client.connect.core.ui.ToastHelper
import com.google.common.collect.ImmutableMap
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.android.WatchNextController
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import com.symerex.client.util.StringUtils
import com.symerex.visualseek.MobiVisualSeek
import com.summitbroadband.tv.platform.R
import comparators.EpisodeComparator
import app.core.AppComponent
import app.mediasession.PlaybackSession
import mediasession.PostrollCompletion
import recordings.RecordingItem
import app.series.RecordedSeriesFragment
import app.series.ScheduledSeriesFragment
import java.io.File
import java.util.ArrayList
import java.util.Collections
import rx.subjects.ReplaySubject

/**
 * <p>
 * Runs one of several callbacks on [target], chosen by [type].
 */
class PlaybackTask(@JvmField val target: Any, @JvmField val type: Int) : NoArgAction {
    override fun call() {
        when (type) {
            0 -> {
                (target as ContentDataSource<*>).isLoading = false
                return
            }
            1 -> {
                val channelManager = target as EpgChannelManager
                // The old subject is completed and replaced under the manager's lock, so code that
                // holds the same lock never sees a completed subject. Current subscribers get
                // onCompleted, and new subscribers start on an empty ReplaySubject instead of
                // having old channels replayed to them.
                synchronized(channelManager.lock) {
                    channelManager.channelsSubject.onCompleted()
                    channelManager.channelsSubject = ReplaySubject.create()
                }
                return
            }
            2 -> {
                AppExtensionRegistry.init(target as Activity)
                return
            }
            3 -> {
                val recordingItem = target as RecordingItem
                // Without a host context there is no toast and no broadcast.
                if (recordingItem.getHostContext() != null) {
                    ToastHelper.showToast(
                        recordingItem.getHostContext(),
                        (AppManager.dependencies as AppComponent).getStringProvider().getString(R.string.recording_deleted_text),
                        ToastHelper.Duration.LONG
                    )
                    val broadcaster = LocalBroadcastManager.getInstance(recordingItem.getHostContext()!!)
                    // Exactly one local broadcast is sent, and the blackout-refresh flag picks its
                    // action.
                    val action = if (AppManager.isBlackoutRefreshEnabled())
                        "com.symerex.mobiconnect.REFRESH_ON_BLACKED_OUT_RECORDING_DELETED"
                    else
                        "com.symerex.mobiconnect.REFRESH_UI"
                    broadcaster.sendBroadcast(Intent(action))
                }
                return
            }
            4 -> {
                with(target as PlaybackSession) {
                    val mediaController = mediaController
                    val playbackState = mediaController.playbackState
                    // Playback position computed by the session state from the media controller's
                    // reported position; the postroll check below compares it against the program
                    // duration.
                    val clock = controller.sessionState.calculatePosition(playbackState.position, null, 0, null)
                    // Nothing happens unless there is a current session whose media type is live.
                    controller.currentSession?.let { session ->
                        if (session.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                            val programData = session.programData
                            if (resumeOnBlackout) {
                                val isCatchupOrStartOver = session.isCatchupOrStartOverEnabled
                                // Auto-resume is considered only when resumeOnBlackout is set and
                                // either catch-up/start-over is off or the session state isn't
                                // paused.
                                if (!isCatchupOrStartOver || !controller.sessionState.isPaused) {
                                    val program = session.programData
                                    val lineup = session.liveContent.lineup
                                    // The window ends 120 past the event relay's start time for
                                    // the lineup and is compared directly with
                                    // player.currentPosition. For example, a start time of 1000
                                    // gives 1120, so position 1100 is inside and 1121 is not.
                                    val blackoutOnAtDate = controller.eventRelay.getStartTime(lineup) + 120
                                    val player = controller.player
                                    val isWithinBlackoutWindow =
                                        program != null && player != null && player.currentPosition <= blackoutOnAtDate
                                    // Play is sent only when the position is inside the window,
                                    // the controller reports STATE_PAUSED, and the blackout
                                    // controller is absent or not blacked out.
                                    if (isWithinBlackoutWindow && playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
                                        val blackoutController = controller.blackoutController
                                        val isBlackedOut = blackoutController != null && blackoutController.isBlackedOut
                                        if (!isBlackedOut) {
                                            Logger2.getInstance().debug("s", "auto-resuming")
                                            mediaController.transportControls.play()
                                        }
                                    }
                                }
                            }

                            // The duration is scaled by 1000 before comparison, so a duration of
                            // 1800 gives a threshold of 1,800,000. postrollShown is set first, so
                            // this block runs once until the flag is cleared.
                            if (programData != null && clock > programData.duration * 1000L && !postrollShown) {
                                postrollShown = true
                                lastProgram = programData
                                listener.onPlaybackPaused()
                                var hasCatchup = false
                                val liveContent = session.liveContent
                                if (liveContent != null) {
                                    val contentLineup = liveContent.lineup
                                    if (contentLineup != null && contentLineup.catchupEnabled && contentLineup.catchupDuration > 0L) {
                                        hasCatchup = true
                                    }
                                }
                                // The postroll is shown only without catch-up. A lineup with
                                // catchupEnabled true but catchupDuration 0 counts as no catch-up,
                                // so the postroll is still shown.
                                val showPostroll = !hasCatchup
                                controller.startPostroll(
                                    host, controller.postrollCallback, showPostroll,
                                    PostrollCompletion(this, showPostroll)
                                )
                            }
                        }
                    }
                }
                return
            }
            5 -> {
                (target as ProfileManager2).refreshSubject.onNext(true)
                return
            }
            6 -> {
                with(target as SeriesOptionsPresenter) {
                    actionPresenter.dismiss()
                    val model = seriesRecordingModel
                    val options = model.options
                    // Ids that the channel provider can't resolve are dropped, and a missing
                    // series recording or id list gives no channels. For ids a, b, c where b is
                    // unknown, the list names only a and c.
                    val channelList = options.seriesRecording?.channelIds
                        ?.mapNotNull { id ->
                            options.channelProvider.getChannel(id)
                        } ?: emptyList()

                    val channelNames = channelList.mapTo(ArrayList(channelList.size)) { it.name }
                    // These keys replace the matching placeholders in the stopped-recording
                    // string.
                    val stringReplacements = ImmutableMap.of(
                        "{SERIES_TITLE}", model.title,
                        "{CHANNEL_LIST}", StringUtils.listToCSV(channelNames)
                    )

                    actionPresenter.showToast(
                        actionPresenter.dataProvider.getStringReplaced(
                            R.string.series_recording_stopped_text, stringReplacements
                        ))

                    // Completion is reported only after the dialog is dismissed and the toast is
                    // shown.
                    complete(6, true)
                }
                return
            }
            7 -> {
                (target as Sequence.ParallelTaskSequence).taskComplete()
                return
            }
            8 -> {
                val check = target as GeoFenceCheck
                Logger2.getInstance().info(check.logTag, "User is within the GeoFence")
                // Location info and the location event are logged before taskComplete, so they are
                // recorded before the sequence moves on.
                Logger2.getInstance().retaLogger.setLocationInfo("yes")
                Logger2.getInstance().logEvent(LocationEvent())
                check.taskComplete()
                return
            }
            9 -> {
                (target as ModuleChildActivity.ModuleItem).is_enabled = false
                return
            }
            10 -> {
                (target as MobilePlaybackFragment).stopPlayback()
                return
            }
            11 -> {
                (target as FeaturedFragment).contentView.visibility = View.GONE
                return
            }
            12 -> {
                // Only logs; target isn't used.
                WatchNextController.log("All watch next data deleted.")
                return
            }
            13 -> {
                val handler = target as TVDeeplinkActionHandler
                // Two events with key code 23 are sent through the TvController, first with action
                // 0 and then with action 1, in that order.
                val event = KeyEvent(0, 23)
                val controller = handler.controller as TvController
                controller.dispatchKey(event)
                controller.dispatchKey(KeyEvent(1, 23))
                return
            }
            14 -> {
                with (target as BackgroundPlaybackFragment) {
                    // fragmentHost and presenter must be non-null here, or the !! throws before
                    // playback starts.
                    PlaybackHelper(fragmentHost!!, presenter!!).startInitialPlayback(false)
                    return
                }
            }
            15 -> {
                with(target as BaseMenuFragment) {
                    PlaybackHelper(playbackHost, navigator).startInitialPlayback(false)
                    return
                }
            }
            16 -> {
                with(target as RecordedSeriesFragment) {
                    (tvController as TvController).showProgress()
                    isLoading = false
                    // When there are episodes, the recorded episode list from the model is sorted
                    // in place with EpisodeComparator, before it is copied.
                    val episodes = model.recordedEpisodes
                    if (StringUtils.hasItems(episodes)) {
                        Collections.sort(episodes, EpisodeComparator())
                    }
                    (tvController as TvController).showProgress()
                    val episodeList = ArrayList<ContentData>()
                    // The fragment's episodes field gets a fresh list that is filled before
                    // bindEpisodes reads it, so binding sees the sorted copy.
                    this.episodes = episodeList
                    episodeList.addAll(episodes)
                    bindEpisodes()
                    Logger2.getInstance().contentInfo.updateSeriesData(model.series)
                    (tvController as TvController).onDataLoaded()
                }
                return
            }
            17 -> {
                with(target as ScheduledSeriesFragment) {
                    val episodes = model.scheduledEpisodes
                    // Update analytics once episodes have loaded.
                    Logger2.getInstance().contentInfo.updateSeriesData(model.series)
                    (tvController as TvController).onDataLoaded()
                    (tvController as TvController).showProgress()

                    // A fetch error only adds a toast; the episodes the model holds are still
                    // bound below.
                    if (model.hasFetchError) {
                        ToastHelper.showToast(
                            context,
                            stringProvider.getString(R.string.scheduled_recordings_data_fetch_error),
                            ToastHelper.Duration.LONG
                        )
                    }
                    this.episodes = episodes
                    // The adapter is cleared in both branches, so stale items never remain. An
                    // empty list also turns on the empty view.
                    if (StringUtils.isNotEmpty(episodes)) {
                        adapter.clear()
                        for (contentData in this.episodes) {
                            adapter.add(ContentItem(contentData))
                        }
                    } else {
                        adapter.clear()
                        showEmpty(true)
                    }
                    updateViews()

                    (tvController as TvController).showProgress()
                    // The loading flag is cleared last, after the views are updated.
                    isLoading = false
                    return
                }
            }
            18 -> {
                (target as ManageRecordingFragment).viewModel.refresh()
                return
            }
            else -> {
                with(target as MobiVisualSeek) {
                    try {
                        val httpCacheDir = File(context.cacheDir, "http")
                        // The 1024 is converted to Long first, so the product is computed as a
                        // Long: 5 × 1024 × 1024 = 5,242,880 bytes.
                        val httpCacheSize = 5 * 1024 * 1024.toLong() // 5 MiB
                        // install(File, long) is looked up by reflection and called statically
                        // (null receiver), with the cache placed in an http folder under the
                        // context's cache directory.
                        val httpResponseCacheClass = Class.forName("android.net.http.HttpResponseCache")
                        val administerMethod = httpResponseCacheClass.getMethod("install", File::class.java, java.lang.Long.TYPE)
                        administerMethod.invoke(null, httpCacheDir, httpCacheSize)
                    } catch (e: Exception) {
                        Log.e("MobiVisualSeek", "httpResponseCacheNotAvailable with exception " + e.message)
                    }
                    return
                }
            }
        }
    }
}

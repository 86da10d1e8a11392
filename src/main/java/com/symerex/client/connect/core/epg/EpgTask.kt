/*
 * Wraps one of six deferred jobs as a Runnable: kind picks the job, and target and argument are
 * cast to the types that job needs, so a mismatched pair throws ClassCastException when run. Kind
 * 0 serves an EPG batch from the database while its cache is fresh, or else fetches it from the
 * server, merging programs into the channel manager and storing server results. Kinds 1 to 4
 * announce text, connect the seek controller to a media session, start inline playback and load
 * visual seek data. Any other kind shows subtitles and posts a video task to the main thread.
 */
package com.symerex.client.connect.core.epg

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.util.TimingLogger
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.SubtitleView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.util.VoiceOver
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackHandler
import com.symerex.client.util.TimeUtil
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import app.media.url.ContentUtil
import requests.PlaybackRequest2
import gd.VideoRunnable
import id.VideoHolder
import seekpreview.VisualSeekController
import ya.PlaybackScreen

class EpgTask(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Serves a batch from the DB while its cached data is fresh, else loads it from the server

                val loader = target as EpgLoader
                val batch = argument as BatchInfo
                // Counts this batch as in flight; the decrement and latch countdown at the end run
                // after a hit, a load or a caught failure.
                loader.pendingRequests.incrementAndGet()
                val now = TimeUtil.nowSeconds()
                val lastUpdated = batch.lastUpdated
                // A batch never updated (lastUpdated 0) always goes to the server; otherwise it is
                // a hit while now is before lastUpdated + cacheDuration. For example, when updated
                // at 1000 with duration 600, it hits up to 1599.
                val hit = (lastUpdated != 0L) && (now < lastUpdated + batch.cacheDuration)
                if (hit) {
                    val listener = loader.listener
                    if (listener != null) {
                        // Cached programs are read and merged only when a listener exists and the
                        // loader still needs this batch; otherwise the hit is only logged.
                        if (loader.isBatchNeeded(batch, TimeUtil.nowSeconds())) {
                            Logger2.getInstance().info(
                                EpgLoader.LOG_TAG,
                                "<-- GetDataForBatch: Batch is hit, sending data " +
                                        "from DB to load mListener for hit index: {}, batch: {}",
                                batch.hitIndex, batch.id
                            )
                            val batchId = batch.id
                            val dataStore = loader.dataStore as EpgDataBaseImpl
                            val list = dataStore.getProgramsByBatchId(batchId)
                            // Programs are built for the batch's own channels, and the listener
                            // must be an EpgChannelManager or the cast fails.
                            val programs = ProgramFactory.buildPrograms(batch.channelIds, list)
                            (listener as EpgChannelManager).mergeAdditionalPrograms(programs, batch)
                        } else {
                            Logger2.getInstance().info(
                                EpgLoader.LOG_TAG,
                                "<-- GetDataForBatch: Local data available for hit index: {}, batch : {} ",
                                batch.hitIndex, batch.id
                            )
                        }
                    }
                } else {
                    // Marks the batch as loading for the whole server call; the flag is cleared
                    // after success or a caught error.
                    batch.isLoading = true
                    Logger2.getInstance().info(
                        EpgLoader.LOG_TAG,
                        "--> GetDataForBatch: Request server for regionId:{}, hit index: {}, batch: {}",
                        batch.regionId, batch.hitIndex, batch.id
                    )
                    try {
                        // Asks for programs from the batch start up to start + duration; for
                        // example, start 43200 and duration 21600 give the range 43200 to 64800.
                        val response = loader.fetchPrograms(batch.channelIds, batch.startTime, batch.startTime + batch.duration)
                        Logger2.getInstance().info(
                            EpgLoader.LOG_TAG,
                            "<-- GetDataForBatch: Received program data from server for hit index: {}, batch: {}. Programs count: {}",
                            batch.hitIndex, batch.id, response.programs.size
                        )
                        // An empty response merges and stores nothing.
                        if (!StringUtils.isEmpty(response.programs)) {
                            val listener = loader.listener
                            if (listener != null && loader.isBatchNeeded(batch, TimeUtil.nowSeconds())) {
                                val list = ProgramFactory.buildPrograms(batch.channelIds, response.programs)
                                (listener as EpgChannelManager).mergeAdditionalPrograms(list, batch)
                            }
                            // Server results are stored whether or not the listener took them.
                            val dataStore = loader.dataStore
                            val programs = response.programs
                            (dataStore as EpgDataBaseImpl).storePrograms(programs, batch)
                        }
                    } catch (e1: Throwable) {
                        // Any failure of the fetch, merge or store is logged and swallowed, so the
                        // run still reaches its end.
                        try {
                            Logger2.getInstance().error(
                                EpgLoader.LOG_TAG,
                                "<-- GetDataForBatch: Error while loading data from server for hit index: {}, batch {}. {}",
                                batch.hitIndex, batch.id, e1
                            )
                        } catch (e2: Throwable) {
                            // Reached only if logging the error itself throws; the loading flag is
                            // reset before that error leaves run.
                            batch.isLoading = false
                            throw e2
                        }
                    }
                    batch.isLoading = false
                }
                // Clears queued on every path that ends normally, whether the batch was served
                // from the DB, loaded or failed.
                batch.queued = false
                loader.pendingRequests.decrementAndGet()
                loader.initLatch.countDown()
            }
            1 -> {
                // Announces the text to accessibility services

                val voiceOver = target as VoiceOver
                val str = argument as String
                val event = AccessibilityEvent.obtain()
                // 16384 is AccessibilityEvent.TYPE_ANNOUNCEMENT, so accessibility services such as
                // a screen reader read the text out.
                event.eventType = 16384
                event.text.add(str)
                voiceOver.accessibilityManager.sendAccessibilityEvent(event)
            }
            2 -> {
                // Connects to the media session when a token is available

                val controller = target as VisualSeekController
                val visualSeekListener = argument as VisualSeekController.VisualSeekListener
                val token: MediaSessionCompat.Token? = visualSeekListener.sessionToken
                // Without a session token, any previous controller is replaced with null rather
                // than kept.
                controller.mediaController = if (token != null) {
                    controller.connector.connect(token, false)
                } else {
                    null
                }
            }
            3 -> {
                // Sets up the playback views and starts inline playback of the content

                val screen = target as PlaybackScreen
                val data = argument as ContentData
                val playbackRequest = PlaybackRequest2(data)
                // Each run builds a new handler that uses the screen in all three roles.
                screen.playbackHandler = MobilePlaybackHandler(
                    screen, screen, screen
                )
                screen.previewImage?.visibility = View.GONE
                screen.playButton?.visibility = View.GONE
                screen.videoContainer?.visibility = View.VISIBLE
                val handler = screen.playbackHandler!!
                handler.playbackFragment?.releasePlayer()
                val activity = handler.activity
                handler.fullScreenContainer =
                    activity.findViewById<FrameLayout>(R.id.full_screen_inline_parent_container)
                handler.fragmentContainer = activity.findViewById<FrameLayout>(R.id.playback_fragment_container)
                // Views are looked up before this check, but the fragment lookup below needs a
                // FragmentActivity, so any other activity throws.
                if (activity !is FragmentActivity) {
                    throw IllegalStateException("MobilePlaybackHandler Required Activity should be a child of FragmentActivity")
                }
                // The fragment is found by a tag read from string resources and is null when no
                // fragment with that tag is attached.
                handler.playbackFragment = activity.supportFragmentManager
                    .findFragmentByTag(activity.getString(R.string.playback_fragment)) as MobilePlaybackFragment?
                handler.fragmentContainerParent =
                    activity.findViewById<ViewGroup>(R.id.playback_fragment_container_parent)
                handler.videoViewContainer = activity.findViewById<ViewGroup>(R.id.playback_video_view)
                val detailsView = activity.findViewById<RecyclerView>(R.id.details_recycler_view)
                handler.detailsRecyclerView = detailsView
                // Playback starts only when the container, fragment, container parent, full-screen
                // container and details list are all present; otherwise control falls through to
                // the error below.
                if (handler.fragmentContainer != null) {
                    val fragment = handler.playbackFragment
                    if (fragment != null && handler.fragmentContainerParent != null &&
                        handler.fullScreenContainer != null && detailsView != null
                    ) {
                        fragment.playbackHandler = handler
                        fragment.playbackCallback = handler.playbackCallback
                        // A request that the URI builder rejects with IllegalArgumentException is
                        // logged and ends the run without starting playback.
                        val uri: Uri? = try {
                            ContentUtil.getPlaybackUri(playbackRequest)
                        } catch (e: IllegalArgumentException) {
                            Logger2.getInstance()
                                .error("MobilePlaybackHandler", "exception in getting uri to startPlayback: {}", e)
                            return
                        }
                        // Reuses the request's timing logger, adding a split, or starts a new one,
                        // so the configuration always carries one.
                        var timingLogger = playbackRequest.timingLogger
                        if (timingLogger != null) {
                            timingLogger.addSplit("constructed Uri")
                        } else {
                            timingLogger = TimingLogger("PlaybackStartTime", "Mobile Profiling")
                        }
                        // A null URI ends the run quietly, with the content info left unchanged.
                        if (uri != null) {
                            Logger2.getInstance().contentInfo.updateContentData(data)
                            val configuration = PlaybackConfiguration()
                            configuration.timingLogger = timingLogger
                            handler.playbackFragment!!.startPlayback(uri, configuration)
                        }
                        return
                    }
                }
                // Logs each required component, null ones included, before throwing, so the
                // missing view shows in the log.
                Logger2.getInstance().error(
                    "MobilePlaybackHandler",
                    "Fragment_Container: {}\n Fragment: {}\n Fragment_Container_Parent: {}\n Full_Screen_Container: {}\n Details_Container: {}\n Above components should be present with proper view id to play video in inline/fullscreen mode",
                    handler.fragmentContainer, handler.playbackFragment, handler.fragmentContainerParent,
                    handler.fullScreenContainer, handler.detailsRecyclerView
                )
                throw IllegalStateException("MobilePlaybackHandler Required components should be present with proper view id to play video in inline/fullscreen mode")
            }
            4 -> {
                // Loads the visual seek model of a session and reports to the seek listener
                (target as com.symerex.visualseek.VisualSeekLoader).load(argument as session.SessionTokenBase)
            }
            else -> {
                // Shows the subtitles and posts a task for the video view to the main thread

                val holder = target as VideoHolder
                val subtitleView = argument as SubtitleView
                // Nothing happens without a video view; the subtitles stay as they were.
                if (holder.videoView != null) {
                    subtitleView.visibility = View.VISIBLE
                    val videoView = holder.videoView!!
                    // The VideoRunnable runs later on the main thread, after this run returns,
                    // through a new Handler on the main looper.
                    Handler(Looper.getMainLooper()).post(VideoRunnable(videoView))
                }
            }
        }
    }
}

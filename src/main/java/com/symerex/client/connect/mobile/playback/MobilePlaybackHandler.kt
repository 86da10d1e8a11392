package com.symerex.client.connect.mobile.playback

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ya.PlaybackScreen

/**
 * Inline (and full-screen) playback of a mobile screen: the activity it plays in, the screen told
 * of the playback, and the playback fragment with the containers it moves between, as they are
 * looked up when playback starts.
 */
class MobilePlaybackHandler(
        private val activityHost: PlaybackScreen,
        @JvmField val playbackCallback: PlaybackScreen,
        @JvmField val viewHost: PlaybackScreen
) {
    /** The activity of the screen; throws once the screen is no longer shown in one. */
    val activity: Activity
        get() = activityHost.hostActivity
                ?: throw IllegalStateException("MobilePlaybackHandler: the playback screen has no activity")

    /** The container the player moves into in full screen. */
    @JvmField var fullScreenContainer: FrameLayout? = null

    /** The container of the playback fragment while inline. */
    @JvmField var fragmentContainer: FrameLayout? = null

    /** The parent of [fragmentContainer]. */
    @JvmField var fragmentContainerParent: ViewGroup? = null

    /** The view the video is drawn in. */
    @JvmField var videoViewContainer: ViewGroup? = null

    /** The details list shown under the inline player. */
    @JvmField var detailsRecyclerView: RecyclerView? = null

    /** The fragment that plays the content. */
    @JvmField var playbackFragment: MobilePlaybackFragment? = null
}

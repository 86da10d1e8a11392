package com.symerex.client.connect.mobile.playback

import android.app.Activity
import android.content.Intent
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import player.FullscreenPlayerActivity

/** Opens the phone's full-screen player on a content item. */
object PlaybackLauncher {
    /**
     * Starts [FullscreenPlayerActivity] playing [content]; with [returnToFeatured], closing the player
     * goes back to the featured tab. The player reads only the content from its arguments, so it
     * starts with its default configuration whatever [options] are.
     */
    @JvmStatic
    fun launch(activity: Activity, content: ContentData?, options: PlaybackConfiguration?, returnToFeatured: Boolean) {
        val intent = Intent(activity, FullscreenPlayerActivity::class.java)
            .putExtra(MobilePlaybackFragment.ARG_CONTENT, content)
            .putExtra(FullscreenPlayerActivity.EXTRA_RETURN_TO_FEATURED, returnToFeatured)
        activity.startActivity(intent)
    }
}

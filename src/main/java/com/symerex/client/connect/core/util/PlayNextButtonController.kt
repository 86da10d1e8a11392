package com.symerex.client.connect.core.util

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import app.playback.PlaybackSessionModel

/**
 * Shows the "play next episode" button near the end of content that has a next episode: from
 * PLAY_NEXT_WINDOW_MS before the end of the content the session's metadata gives as its duration.
 */
class PlayNextButtonController(val mediaController: MediaControllerCompat?) {

    /**
     * Updates the button for the position (ms) and returns whether it is shown now.
     */
    fun update(position: Long, item: PlaybackSessionModel?, button: View, shown: Boolean): Boolean {
        val next = item?.nextEpisode?.nextEpisode
        val duration = mediaController?.metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
        val show = next != null && duration > 0 && duration - position in 0..PLAY_NEXT_WINDOW_MS
        if (show != shown || button.visibility != (if (show) View.VISIBLE else View.GONE)) {
            button.visibility = if (show) View.VISIBLE else View.GONE
        }
        return show
    }

    companion object {
        const val PLAY_NEXT_WINDOW_MS = 30_000L
    }
}

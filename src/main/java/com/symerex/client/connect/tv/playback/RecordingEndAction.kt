package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.rest.data.Recording

/**
 * Runs when a recording played to its end and was read again from the service: a recording that
 * is still being recorded goes on playing (from the content the player had); a finished one ends
 * the playback.
 */
class RecordingEndAction(
    private val host: TvController,
    private val content: ContentData?,
    private val navigator: MenuNavigator?,
    private val recording: Recording
) : rx.functions.Action1<Recording?> {

    override fun call(refreshed: Recording?) {
        val current = refreshed ?: recording
        val helper = PlaybackHelper(host, navigator)
        if (RecordingUtils.isRecordingNow(current) && content != null) {
            Logger2.getInstance().info(TAG, "recording {} still recording, playing on", current.id)
            helper.startPlayback(content)
        } else {
            helper.exitPlayback(false)
        }
    }

    companion object {
        private const val TAG = "RecordingEndAction"
    }
}

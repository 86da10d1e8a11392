package com.symerex.client.connect.mobile.playback

import androidx.lifecycle.Observer
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import requests.PlaybackRequest2

/**
 * Hears the playback requests a screen's view model posts (the [ContentData] to play) and plays
 * them through the screen. [kind] tells the screen [owner] is: 4 is the TV manage recordings
 * screen, which plays on its playback host.
 */
class PlaybackObserver(@JvmField val owner: Any, @JvmField val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val content = value as? ContentData ?: return
        when (kind) {
            4 -> {
                val fragment = owner as ManageRecordingFragment
                val host = fragment.screenNavigator ?: fragment.playbackHost ?: return
                val navigator = fragment.menuNavigator ?: return
                PlaybackHelper(host, navigator).play(PlaybackRequest2(content))
            }
            else -> throw IllegalStateException("PlaybackObserver kind $kind is not handled")
        }
    }
}

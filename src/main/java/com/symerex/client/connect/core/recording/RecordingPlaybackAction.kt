package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHelper
import requests.PlaybackRequest2
import rx.functions.Action1

/**
 * Merged success callback; [kind] picks what it does with the value.
 * Kind 2: the content a TV playback request resolved to (a recording, catch-up or the program
 * itself) is played: [target] is the TvController, [request] the PlaybackRequest2 and [navigator]
 * the MenuNavigator of the screen.
 */
class RecordingPlaybackAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val request: Any?,
    @JvmField val navigator: Any?
) : Action1<Any?> {

    override fun call(value: Any?) {
        when (kind) {
            2 -> {
                val host = target as TvController
                val playbackRequest = request as PlaybackRequest2
                val content = value as ContentData
                Logger2.getInstance().debug("PLAYBACKSEQUENCE", "Resolved playback target: {}", content)
                host.hideProgress()
                // The request keeps its options (start over, resume, position); only what it
                // plays becomes the resolved content.
                playbackRequest.content = content
                PlaybackHelper(host, navigator as MenuNavigator).startPlaybackRequest(playbackRequest)
            }
            else -> throw IllegalStateException("RecordingPlaybackAction kind $kind is not handled")
        }
    }
}

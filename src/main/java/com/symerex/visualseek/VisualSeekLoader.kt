package com.symerex.visualseek

import android.support.v4.media.session.MediaSessionCompat
import seekdata.Thumbnail
import session.SessionTokenBase

/**
 * Loads the visual seek model of one media session from its thumbnail list, as
 * [VisualSeekController] fetches and parses it: "thumbnails", each {"time" (seconds), "file"}, and
 * the interval between two of them. Each thumbnail gives one frame.
 */
class VisualSeekLoader(
    val provider: MobiVisualSeekProvider,
    val token: MediaSessionCompat.Token,
    val visualSeek: VisualSeek
) {

    fun load(listener: SessionTokenBase) {
        val list = VisualSeekController(visualSeek.config.listUrl, visualSeek.contentType, visualSeek.startTime,
            visualSeek.maxPosition.toInt(), null)
        list.listener = VisualSeekController.Listener { response, interval, _ ->
            if (response.code != 200 || !list.parsed) {
                // A missing list is not retried; the listener hears of it as a cached result.
                listener.onInitialized(response, 0, true)
            } else {
                // The attaching listener is registered with the provider, so it hears this too.
                provider.notifyInitialized(token, response, fill(list.thumbnails, interval))
            }
        }
        list.request()
    }

    /** Replaces the model's thumbnails and frames with those of the list; returns their number. */
    fun fill(thumbnails: List<Thumbnail>, interval: Int): Int {
        synchronized(visualSeek) {
            visualSeek.thumbnails.clear()
            visualSeek.frameIndices.clear()
            visualSeek.vodInterval = interval
            for (thumbnail in thumbnails) {
                visualSeek.thumbnails.add(VisualSeek.Thumbnail(thumbnail.file, thumbnail.file, thumbnail.time))
                visualSeek.frameIndices.add(thumbnail.time)
            }
            visualSeek.minIndex = -1
            return visualSeek.thumbnails.size
        }
    }
}

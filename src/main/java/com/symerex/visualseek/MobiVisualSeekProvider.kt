package com.symerex.visualseek

import android.support.v4.media.session.MediaSessionCompat
import session.SessionResponse
import session.SessionTokenBase
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the visual seek models of the media sessions, their loaders and the listeners waiting
 * for them. A session's model is set up by prepare() and loaded when a seek view attaches.
 */
class MobiVisualSeekProvider {

    enum class VS_MEDIA_TYPE(val contentType: String) {
        LIVE("live"),
        VOD("vod"),
        RECORDING("recordings"),
        CATCHUP("catchup")
    }

    val visualSeeks: MutableMap<MediaSessionCompat.Token, VisualSeek> = ConcurrentHashMap()
    val listeners: MutableMap<MediaSessionCompat.Token, MutableSet<SessionTokenBase>> = HashMap()
    var modelLoaders: MutableMap<MediaSessionCompat.Token, VisualSeekLoader>? = HashMap()

    /**
     * Sets up the model of a session: its thumbnail list and image URL template, the content type
     * and, for live, catch-up and recordings, the start and range of positions (ms).
     */
    fun prepare(token: MediaSessionCompat.Token, type: VS_MEDIA_TYPE, listUrl: String, urlTemplate: String,
                startTime: Long, maxPosition: Long): VisualSeek {
        val model = VisualSeek(type.contentType, VisualSeek.Config(listUrl, urlTemplate))
        model.startTime = startTime
        model.maxPosition = maxPosition
        visualSeeks[token] = model
        modelLoaders?.put(token, VisualSeekLoader(this, token, model))
        return model
    }

    /** Tells every listener of the session that its model is loaded, with its thumbnail count. */
    fun notifyInitialized(token: MediaSessionCompat.Token, response: SessionResponse, count: Int) {
        val waiting = synchronized(listeners) { listeners[token]?.toList() } ?: return
        for (listener in waiting) {
            listener.onInitialized(response, count, false)
        }
    }

    /** Forgets the session's model, loader and listeners. */
    fun release(token: MediaSessionCompat.Token) {
        visualSeeks.remove(token)
        modelLoaders?.remove(token)
        synchronized(listeners) { listeners.remove(token) }
    }

    /** What tells the duration (ms) of the content a seek frame belongs to. */
    interface DurationProvider {
        val providerDuration: Long
    }

    /**
     * One frame of visual seek state to hand to a session: the seek model (if loaded) at a
     * position, whether the session's earlier state is to be released, the stream offset and the
     * id of a seek waiting to be applied (handed over once).
     */
    class SeekFrame(
            val seekInfo: VisualSeek?,
            val position: Long,
            val provider: DurationProvider,
            val flush: Boolean,
            val offset: Long,
            var pendingId: String?
    )

    companion object {
        @JvmStatic
        var instance: MobiVisualSeekProvider? = null
    }
}

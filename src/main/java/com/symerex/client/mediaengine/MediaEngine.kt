package com.symerex.client.mediaengine

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.symerex.client.connect.core.media.params.PlaybackConfiguration

/**
 * The media engine of one player: an ExoPlayer (media3) playing one URL at a time into a
 * PlayerView. The engine reports its state changes, position and errors to the callback given to
 * open(). All calls are made on the main thread.
 */
class MediaEngine(val context: Context) {

    /**
     * What the engine tells its player. Error codes are the media3 error codes, or the engine's
     * own codes for failures before playback (0x80010001 no URL, 0x80010002 engine released).
     */
    interface Callback {
        fun onStateChanged(state: PlayerState)

        fun onBuffering(buffering: Boolean)

        fun onReady()

        fun onCompleted()

        fun onError(errorCode: Long, message: String)
    }

    @Volatile
    var state: PlayerState = PlayerState.CLOSED
        private set

    var player: ExoPlayer? = null
        private set

    var view: PlayerView? = null
        private set

    var url: String? = null
        private set

    var callback: Callback? = null
        private set

    /**
     * The wall-clock start (epoch seconds) of the live window, or 0 when the stream is not live
     * or the window is not known yet.
     */
    val liveStartTime: Long
        get() {
            val exo = player ?: return 0L
            val timeline = exo.currentTimeline
            if (timeline.isEmpty) return 0L
            val window = timeline.getWindow(exo.currentMediaItemIndex, androidx.media3.common.Timeline.Window())
            return if (window.windowStartTimeMs == C.TIME_UNSET) 0L else window.windowStartTimeMs / 1000L
        }

    /**
     * Lines describing the engine for a debug overlay; empty when nothing is open.
     */
    val debugLines: Array<String>
        get() {
            val exo = player ?: return arrayOf()
            val format = exo.videoFormat
            return arrayOf(
                "state: $state",
                "url: $url",
                "position: ${exo.currentPosition} / ${exo.duration}",
                "buffered: ${exo.bufferedPosition}",
                "video: " + (if (format != null) "${format.width}x${format.height} @ ${format.bitrate}" else "none")
            )
        }

    val currentPosition: Long
        get() = player?.currentPosition ?: 0L

    val duration: Long
        get() = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> callback?.onBuffering(true)
                Player.STATE_READY -> {
                    callback?.onBuffering(false)
                    callback?.onReady()
                }
                Player.STATE_ENDED -> {
                    setState(PlayerState.STOP)
                    callback?.onCompleted()
                }
                else -> {}
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            val exo = player ?: return
            if (isPlaying) {
                setState(PlayerState.PLAY)
            } else if (exo.playbackState == Player.STATE_READY && !exo.playWhenReady) {
                setState(PlayerState.PAUSE)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            setState(PlayerState.STOP)
            callback?.onError(error.errorCode.toLong(), error.errorCodeName + ": " + error.message)
        }
    }

    private fun setState(newState: PlayerState) {
        if (state != newState) {
            state = newState
            callback?.onStateChanged(newState)
        }
    }

    /**
     * Opens the URL and starts playing it from the start position (ms; 0 is the default
     * position). The stream type follows the URL: ".m3u8" HLS, ".mpd" DASH.
     */
    @Throws(MediaException::class)
    fun open(url: String?, callback: Callback?, startPositionMs: Long) {
        if (url.isNullOrEmpty()) {
            throw MediaException("No media URL to open", 0x80010001L)
        }
        this.callback = callback
        this.url = url
        val exo = player ?: ExoPlayer.Builder(context).setLooper(Looper.getMainLooper()).build().also {
            it.addListener(listener)
            player = it
            view = PlayerView(context).apply { this.player = it }
        }
        val itemBuilder = androidx.media3.common.MediaItem.Builder().setUri(Uri.parse(url))
        val path = Uri.parse(url).path ?: ""
        when {
            path.endsWith(".m3u8") -> itemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
            path.endsWith(".mpd") -> itemBuilder.setMimeType(MimeTypes.APPLICATION_MPD)
        }
        if (startPositionMs > 0) {
            exo.setMediaItem(itemBuilder.build(), startPositionMs)
        } else {
            exo.setMediaItem(itemBuilder.build())
        }
        setState(PlayerState.OPENING)
        exo.playWhenReady = true
        exo.prepare()
    }

    /**
     * Applies the playback configuration: muted plays at volume 0, and without auto play the
     * stream is prepared paused.
     */
    @Throws(MediaException::class)
    fun configure(configuration: PlaybackConfiguration?) {
        val exo = player ?: throw MediaException("Engine is not open", 0x80010002L)
        if (configuration == null) return
        exo.volume = if (configuration.muted) 0f else 1f
        exo.playWhenReady = configuration.autoPlay
    }

    fun play() {
        player?.playWhenReady = true
    }

    fun pause() {
        player?.playWhenReady = false
    }

    fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    fun setMuted(muted: Boolean) {
        player?.volume = if (muted) 0f else 1f
    }

    /**
     * Stops playback; the engine can be opened again.
     */
    fun stop() {
        player?.stop()
        setState(PlayerState.STOP)
    }

    /**
     * Releases the ExoPlayer; the engine is closed for good.
     */
    fun close() {
        val exo = player
        player = null
        view?.player = null
        view = null
        if (exo != null) {
            exo.removeListener(listener)
            exo.release()
        }
        setState(PlayerState.CLOSED)
        callback = null
    }

    companion object {
        @JvmStatic
        fun runOnMain(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
        }
    }
}

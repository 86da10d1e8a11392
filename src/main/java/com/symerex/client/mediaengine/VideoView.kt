package com.symerex.client.mediaengine

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view a player plays into: it holds the [MediaEngine] of the player and, once the engine
 * opened a stream, the engine's player view.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The engine of this view; set by [initialize]. */
    var engine: MediaEngine? = null
        private set

    /**
     * The view the video frames are drawn on. Before the engine shows anything this is a detached
     * placeholder, so hiding it changes nothing on screen.
     */
    fun getSurfaceView(): android.view.View = engine?.view?.videoSurfaceView ?: android.view.View(context)

    /** Creates the view's engine; a second call keeps the first engine. */
    fun initialize() {
        if (engine == null) {
            engine = MediaEngine(context)
        }
    }

    /** Opens the URL on the view's engine and shows the engine's player view in this view. */
    @Throws(MediaException::class)
    fun open(url: String?, callback: MediaEngine.Callback?, startPositionMs: Long) {
        initialize()
        val mediaEngine = engine!!
        mediaEngine.open(url, callback, startPositionMs)
        val playerView = mediaEngine.view
        if (playerView != null && playerView.parent !== this) {
            removeAllViews()
            addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }
}

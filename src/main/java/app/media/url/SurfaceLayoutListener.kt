package app.media.url

import android.view.Surface
import android.view.View

/**
 * Shows a player's overlay (the blackout slate) when the video goes to a bare [Surface] rather than
 * a view: each time the overlay is laid out it is drawn into the surface.
 */
class SurfaceLayoutListener(@JvmField val holder: BasePlayerHolder, @JvmField val surface: Surface) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Only the overlay still held by the player is drawn, and only into a live surface.
        if (holder.overlayView !== v || !surface.isValid) return
        val canvas = surface.lockCanvas(null)
        try {
            v.draw(canvas)
        } finally {
            surface.unlockCanvasAndPost(canvas)
        }
    }
}

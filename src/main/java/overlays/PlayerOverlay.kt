package overlays

import android.view.View
import app.base.BasePlayer

/**
 * Posted to a player's handler: kind 9 puts the blackout slate over the player's video (replacing
 * an earlier slate).
 */
class PlayerOverlay(val kind: Int, val player: BasePlayer, val overlay: View) : Runnable {
    override fun run() {
        if (kind != 9 || player.released) return
        val holder = player.controller.viewGroupWrapper
        player.overlayView?.let { holder.removeView(it) }
        holder.addView(overlay)
        player.overlayView = overlay
    }
}

package androidx.activity

import android.view.View
import app.base.BasePlayer

/**
 * Shrinker-made runnable used by the app (not part of activity's API): each kind is one lambda
 * posted to a handler, run on the given target.
 */
class b_2(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The blackout has ended: the player's slate is taken off its video.
            11 -> {
                val player = target as BasePlayer
                val overlay = player.overlayView
                if (overlay != null) {
                    player.controller.viewGroupWrapper.removeView(overlay)
                    player.overlayView = null
                }
            }
            // The seek preview frame is hidden.
            24 -> (target as View).visibility = View.GONE
            else -> throw IllegalStateException("b_2 kind $kind is not handled")
        }
    }
}

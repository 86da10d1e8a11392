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
            // The movie recording details are laid out: the default view takes the focus.
            21 -> (target as app.recording.details.MovieRecordingDetailsFragment2).focusDefaultView()
            // The filtered live screen started loading a program window: the loading indicator is
            // shown.
            18 -> {
                val fragment = target as com.symerex.client.connect.tv.menu.BaseMenuFragment
                fragment.playbackHost?.showLoading()
            }
            // Playback was asked again after an error: the network error screen is taken away.
            22 -> when (target) {
                is com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment -> target.hideNetworkError()
                else -> throw IllegalStateException("b_2 kind 22 is not handled for ${target.javaClass.name}")
            }
            else -> throw IllegalStateException("b_2 kind $kind is not handled")
        }
    }
}

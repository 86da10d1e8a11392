package androidx.appcompat.widget

import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.ShellFragment

/**
 * Shrinker-made runnable used by the app (not part of appcompat's API): each kind is one lambda
 * posted to a handler, run on the given target.
 */
class w0_2(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // A range check found the current program blacked out: the blackout is fetched and
            // applied now rather than at the next timer tick.
            10 -> (target as BlackoutController).uiTask.run()
            // The launcher shell redraws the screen it shows for the current route.
            13 -> ((target as MainShellActivity).activeFragment as? ShellFragment)?.render()
            // The phone player's hide animation has ended: the controls layer leaves the layout.
            18 -> (target as com.symerex.client.connect.mobile.playback.ControlsAnimationListener).fragment.controlsOverlay.visibility = android.view.View.GONE
            else -> throw IllegalStateException("w0_2 kind $kind is not handled")
        }
    }
}

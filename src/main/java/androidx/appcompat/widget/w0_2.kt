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
            // A DMA update emptied the shared module list: the adapter shows it emptied before the
            // new data source's first page arrives.
            15 -> (target as app.modules.ModuleActivity).adapter.notifyDataSetChanged()
            // The phone player's hide animation has ended: the controls layer leaves the layout.
            18 -> (target as com.symerex.client.connect.mobile.playback.ControlsAnimationListener).fragment.controlsOverlay.visibility = android.view.View.GONE
            // Up on the inline info card: the focus goes back to the card it opened under (its
            // focus-up view); the info card stays until the focus leaves the card or Back closes it.
            19 -> (target as com.symerex.client.connect.tv.modules.InlineInfoModule).requestFocus()
            // 5 s after the focus came to the play button: the enlarged discontinuity text goes back
            // to its normal size (the view's resources, as the screen may have been left since).
            20 -> (target as app.recording.details.MovieRecordingDetailsFragment2).discontinuityText.let {
                it.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(com.summitbroadband.tv.platform.R.dimen.movie_recording_details_discontinuity_text_normal_state_font_size))
            }
            else -> throw IllegalStateException("w0_2 kind $kind is not handled")
        }
    }
}

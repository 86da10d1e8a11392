package focus

import android.animation.ValueAnimator
import com.symerex.client.connect.core.epg.EpgProgramAdapter

/**
 * Follows a pulsing animation; [kind] picks what pulses.
 * Kind 1 (an EpgProgramAdapter.ProgramStatusIndicator): the "recording now" icon of a guide cell
 * takes the animated value (0 to 255) as its alpha.
 */
class PulseUpdateListener(@JvmField val target: Any, @JvmField val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            1 -> {
                val indicator = target as EpgProgramAdapter.ProgramStatusIndicator
                val alpha = animation.animatedValue as Int
                indicator.recordedIcon?.alpha = alpha
                indicator.titleView.invalidate()
            }
            else -> throw IllegalStateException("PulseUpdateListener kind $kind is not handled")
        }
    }
}

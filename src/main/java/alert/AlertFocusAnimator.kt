package alert

import android.view.View
import android.view.animation.Animation

/**
 * Scales an alert button up when it gains focus and back down when it loses it.
 */
internal class AlertFocusAnimator(private val scaleUp: Animation, private val scaleDown: Animation) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        view.startAnimation(if (hasFocus) scaleUp else scaleDown)
    }
}

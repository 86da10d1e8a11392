/*
 * Shows a hint while its button has focus and hides it otherwise: kind 0 drives the filter hint,
 * any other kind the local channels hint.
 */
package listeners

import android.view.View
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

class FilterHintFocusListener(val overlay: TransitionOverlayLayout,
                              val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            // INVISIBLE keeps the hint's layout space.
            LIVE_HINT -> overlay.filterButtonHint.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            else -> overlay.localChannelsButtonHint.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
        }

    }

    private companion object {
        private const val LIVE_HINT = 0
    }
}

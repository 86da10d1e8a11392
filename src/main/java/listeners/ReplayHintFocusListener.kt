/*
 * Shows a button hint while the button has focus and makes it INVISIBLE otherwise, so layout stays
 * fixed; kind 0 drives the favorite hint and any other kind the replay hint.
 */
package listeners

import android.view.View
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

class ReplayHintFocusListener(val overlay: TransitionOverlayLayout, val kind: Int): View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            FAVORITE_HINT -> overlay.favoriteButtonHint.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            else -> overlay.replayButtonHint.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
        }
    }

    private companion object {
        private const val FAVORITE_HINT = 0
    }
}

/*
 * Routes focus changes to one of three targets picked by the kind given at construction, casting
 * target to the type that kind expects, so a mismatched pair fails with ClassCastException on the
 * first focus change. Kind 0 drives a FocusStateDelegate, kind 1 a login field, and any other kind
 * a TrackViewHolder.
 */
package focus

import android.view.View
import android.widget.EditText
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.tv.playback.audio.AudioTrackAdapter.TrackViewHolder

/**
 * A [View.OnFocusChangeListener] that forwards focus changes to [target], chosen by [kind].
 */
class FocusWatcher(val target: Any, val kind: Int): View.OnFocusChangeListener  {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            FOCUS_STATE_DELEGATE -> {
                // hasFocus is stored before refreshState runs, and losing focus also deactivates
                // the delegate and clears stateDirty.
                val delegate = target as FocusStateDelegate
                delegate.hasFocus = hasFocus
                delegate.refreshState()
                if (!hasFocus) {
                    delegate.setActive(false)
                    delegate.stateDirty = false
                }
            }
            // The target must be the EditText itself, while view is passed through as received.
            LOGIN_VIEW -> LoginView.onFieldFocusChange(target as EditText, view, hasFocus)
            else -> (target as TrackViewHolder).trackView.isActivated = hasFocus
        }
    }

    private companion object {
        private const val FOCUS_STATE_DELEGATE = 0

        /**
         * @see com.symerex.client.connect.mobile.login.LoginView.onFieldFocusChange
         */
        private const val LOGIN_VIEW = 1
    }
}

/*
 * One dismiss listener whose action is picked by an integer kind, with the target cast to the type
 * that kind expects.
 */
package alert

import android.content.DialogInterface
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.mobile.recordings.MovieRecordingDetailsFragment
import com.symerex.client.connect.tv.TvMenuNavigator
import parental.ParentalControlMenuFragment
import parental.ui.ParentalControlOptionsFragment
import parental.ParentalControlScreen

internal class DismissDispatcher(private val target: Any, private val kind: Int) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // Kind 0 passes an ErrorAlert's message to its handler. Kind 1 finishes the fragment's
        // activity, and kind 2 navigates to the parental control screen. Any other value deselects
        // the options fragment's text view. A target of the wrong type throws ClassCastException.
        when (kind) {
            0 -> (target as ErrorAlert).handler.handle(target.message)
            1 -> (target as MovieRecordingDetailsFragment).activity?.finish()
            2 -> ((target as ParentalControlMenuFragment).navigator as TvMenuNavigator).navigateTo(ParentalControlScreen())
            else -> ((target as ParentalControlOptionsFragment).binding.loginControllerProvider as AnimatedTextView).setSelected(false)
        }
    }
}

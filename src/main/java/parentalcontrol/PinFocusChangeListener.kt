package parentalcontrol

import android.view.View
import com.symerex.client.connect.core.parental.CustomPinEditTextView

/**
 * Follows the focus of the hidden text field of a PIN view: while it has focus, the digit that
 * the next key fills is marked selected (so it shows the accent); the listener set on the PIN view
 * is told of every change.
 */
class PinFocusChangeListener(private val pinView: CustomPinEditTextView) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val next = pinView.text?.length ?: 0
        for (i in 0 until minOf(pinView.digits, pinView.childCount)) {
            pinView.getChildAt(i).isSelected = hasFocus && i == minOf(next, pinView.digits - 1)
        }
        pinView.onFocusChangeListener?.onFocusChange(pinView, hasFocus)
    }
}

package alert

import android.util.TypedValue
import android.widget.Button
import com.summitbroadband.tv.platform.R

/**
 * Gives the alert buttons on TV one look: larger text, no all-caps, the highlight colour.
 */
internal object AlertButtonStyler {
    fun style(button: Button?) {
        if (button == null) return
        button.isAllCaps = false
        button.isFocusable = true
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        button.setTextColor(button.context.getColor(R.color.alert_button_text))
    }
}

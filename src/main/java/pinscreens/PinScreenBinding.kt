/*
 * Holds the four views of a TV PIN screen, which are built in one step by inflate: it inflates the
 * layout without attaching it to the container, then looks up each child by id.
 */
package pinscreens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.tv.ProgressIndicator
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.summitbroadband.tv.platform.R

/** The views of a TV PIN screen (layout shell_tv_pin_screen). */
class PinScreenBinding(
    @JvmField val root: View,
    @JvmField val title: TextView,
    @JvmField val pin: TVCustomPinEditTextView,
    @JvmField val progress: ProgressIndicator,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): PinScreenBinding {
            // Passing false leaves attaching to the caller: TvPinScreen.onCreateView returns this
            // root, and the fragment adds it.
            val root = inflater.inflate(R.layout.shell_tv_pin_screen, container, false)
            return PinScreenBinding(
                root,
                root.findViewById(R.id.shell_pin_title),
                root.findViewById(R.id.shell_pin_entry),
                root.findViewById(R.id.shell_pin_progress)
            )
        }
    }
}

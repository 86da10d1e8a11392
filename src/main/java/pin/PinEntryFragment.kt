package pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.summitbroadband.tv.platform.R

/**
 * The phone screen that asks for a PIN. What the PIN is for comes in the arguments
 * ([ARG_REQUEST_TYPE], with an optional [ARG_TITLE]); the typed PIN is posted as a
 * [PinEnteredEvent] carrying that request type, for the screen that asked.
 */
class PinEntryFragment : Fragment() {

    companion object {
        const val ARG_REQUEST_TYPE = "pin_request_type"
        const val ARG_TITLE = "pin_title"

        @JvmStatic
        fun newInstance(requestType: Int, title: String?): PinEntryFragment {
            val fragment = PinEntryFragment()
            val args = Bundle()
            args.putInt(ARG_REQUEST_TYPE, requestType)
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var pinEntryView: CustomPinEditTextView

    /** What the PIN is asked for. */
    val requestType: Int
        get() = arguments?.getInt(ARG_REQUEST_TYPE) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_pin_entry_fragment, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val title = view.findViewById<TextView>(R.id.shell_pin_title)
        val titleText = arguments?.getString(ARG_TITLE)
        if (titleText != null) {
            title.text = titleText
        }
        pinEntryView = view.findViewById(R.id.shell_pin_entry)
        pinEntryView.setOnPinEnteredListener(z_2(this, 16))
        pinEntryView.setText("")
        pinEntryView.requestFocusDelayed()
    }
}

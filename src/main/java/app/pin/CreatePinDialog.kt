/*
 * Collects a new PIN without any use case or network call and hands it to ConfirmPinDialog over
 * the same activity. It extends BaseDialog directly, so it sets up its own views, focus handling
 * and screen tracking rather than inheriting them from BasePinDialog.
 */
package app.pin

import android.app.Activity
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.ui.BaseDialog
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import app.util.CoreUtils

class CreatePinDialog (private val activity: Activity) : BaseDialog(activity) {

    private lateinit var pinEntryView: CustomPinEditTextView

    private lateinit var closeButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_create_dialog)
        val titleView = findViewById<TextView>(R.id.parental_check_title)
        val dictionary = (AppManager.dependencies as AppComponent).dictionary()
        titleView.setContentDescription(dictionary.getString(R.string.create_new_pin_title) + " " + dictionary.getString(R.string.accessibility_heading))

        pinEntryView = findViewById<CustomPinEditTextView>(R.id.pin_enforcement_overlay_txt)
        closeButton = findViewById<ImageButton>(R.id.close_parental_control)
        pinEntryView.setOnClickListener { pinEntryView.requestFocusDelayed() }

        closeButton.setOnClickListener { dismiss() }

        // The confirm dialog is shown before this one is dismissed, and it carries the typed PIN
        // as createdPin.
        pinEntryView.setOnPinEnteredListener { pin ->
            ConfirmPinDialog(activity, pin).show()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracks the same literal that screenName returns.
        CoreUtils.trackScreenView("Create PIN")
    }

    /**
     * Refocusing on every focus gain, such as after another window closes, keeps the PIN field
     * ready for typing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            pinEntryView.requestFocusDelayed()
        }
    }

    override fun screenName(): String {
        return "Create PIN"
    }
}

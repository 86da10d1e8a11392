/*
 * Asks for the PIN before switching parental controls on or off. The title and description are
 * chosen once in onCreate from the model's current enabled state. The entered PIN goes to
 * togglePin together with onConfirmed. refreshView closes the current screen via ScreenUtils,
 * while back and the close button dispose the pending call, cancel, and then run onConfirmed.
 */
package app.pin

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import callbacks.PendingAction
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import app.parentalcontrol.ParentalControlTask

class ToggleParentalControlsDialog (
    activity: FragmentActivity,
    onConfirmed: ParentalControlTask
) : BasePinDialog(activity = activity) {
    /**
     * Assigning a ParentalControlTask here compiles only because it is a PendingAction, and
     * running it is all this class does with it.
     */
    private val onConfirmed: PendingAction = onConfirmed
    private lateinit var txtParentalCheckDesc: TextView
    /**
     * super runs first, so the base views and use case exist before the description view is bound.
     */
    override fun bindViews() {
        super.bindViews()
        txtParentalCheckDesc = findViewById<TextView>(R.id.parental_check_desc)
    }

    override fun bindCloseButton() {
        closeButton.setOnClickListener { this@ToggleParentalControlsDialog.onBackPressed() }
    }

    override fun refreshView() {
        ScreenUtils.dismissCurrent()
    }
    override fun screenName(): String {
        return "Toggle Parental Controls"
    }

    override fun handlePin(pin: String?) {
        subscription = parentalControlsUseCase.togglePin(pin, onConfirmed)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onConfirmed.run()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.pin_toggle_dialog)
        bindViews()
        // Enabled selects the disable texts, and disabled selects the enable texts.
        var enabled = parentalControlsUseCase.model.isParentalControlsEnabled()
        val dictionary = (AppManager.dependencies as AppComponent).dictionary()
        val titleRes: Int
        val descRes: Int
        if (enabled) {
            titleRes = R.string.disable_parental_controls_title
            descRes = R.string.disable_parental_controls_description
        } else {
            titleRes = R.string.enable_parental_controls_title
            descRes = R.string.enable_parental_controls_description
        }
        // Use the same title text that setText below shows.
        val existingTitleDescription = dictionary.getString(titleRes)
        val heading = dictionary.getString(R.string.accessibility_heading)
        val contentDescription = "$existingTitleDescription $heading"
        parentalCheckTitleTextView.setText(dictionary.getString(titleRes))
        txtParentalCheckDesc.setText(dictionary.getString(descRes))
        parentalCheckTitleTextView.setContentDescription(contentDescription)
        // The description is read back from the view, so its spoken text matches what was just
        // set.
        txtParentalCheckDesc.setContentDescription(txtParentalCheckDesc.getText())
    }
}

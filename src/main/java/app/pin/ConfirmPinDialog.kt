/*
 * Final step of setting a PIN: the user retypes the PIN from CreatePinDialog, and it is compared
 * with createdPin. A match is sent to updatePin, and the update is acknowledged through
 * showPinPrompt with a non-cancelable alert whose button dismisses this dialog. A mismatch, the
 * close button and back all go through showPinChanged, which opens a fresh CreatePinDialog.
 */
package app.pin

import android.app.Activity
import android.os.Bundle
import alert.AlertBuilderFactory
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent

class ConfirmPinDialog(private val activity: Activity, private val createdPin: String) : BasePinDialog(activity) {
    /** The activity this dialog shows over. */
    val hostActivity: Activity
        get() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_confirm_dialog)
        bindViews()
        val dictionary = (AppManager.dependencies as AppComponent).dictionary()
        parentalCheckTitleTextView.contentDescription = dictionary.getString(R.string.confirm_pin_title) + " " + dictionary.getString(R.string.accessibility_heading)
    }

    override public fun screenName(): String {
        return "Confirm PIN"
    }

    override public fun showPinPrompt() {
        val positiveClickListener = { dismiss() }
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.titleRes = R.string.pin_updated_title
        builder.messageRes = R.string.pin_updated_alert_message
        builder.cancelable = false
        builder.showPositiveButton = true
        builder.positiveAction = positiveClickListener
        builder.show(activity)
    }

    override public fun showPinChanged() {
        ScreenUtils.show(CreatePinDialog(activity))
    }

    /**
     * A null pin never equals createdPin, so it takes the mismatch path, as does created 1234 with
     * entered 1243; the restart runs as the alert's dismiss action.
     */
    override public  fun handlePin(pin: String?) {
        ConnectUtils.hideKeyboard(pinEntryView)
        if (createdPin.equals(pin)) {
            subscription = parentalControlsUseCase.updatePin(pin)
        } else {
            val mismatcListener = { showPinChanged() }
            val builder = AlertBuilderFactory.DialogConfigBuilder()
            builder.titleRes = R.string.pin_mismatch_title
            builder.messageRes = R.string.pin_mismatch_alert_message
            builder.cancelable = false
            builder.showPositiveButton = true
            builder.dismissAction = mismatcListener
            builder.show(activity)
        }
    }

    override public fun bindCloseButton() {
         closeButton.setOnClickListener { this@ConfirmPinDialog.showPinChanged() }
    }

    /**
     * Does not call the base version, so back neither disposes subscription nor cancels; it only
     * opens CreatePinDialog.
     */
    override fun onBackPressed() {
         showPinChanged()
    }
}

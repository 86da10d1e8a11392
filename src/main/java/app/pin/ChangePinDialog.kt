/*
 * First step of changing the PIN: the entered PIN goes to the use case's verifyPin. When the use
 * case calls showPinChanged, the dialog opens CreatePinDialog over the same activity so a new PIN
 * can be typed.
 */
package app.pin

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent

class ChangePinDialog (activity: FragmentActivity) : BasePinDialog(activity) {

    /**
     * BasePinDialog keeps its activity private, so this copy is needed to build CreatePinDialog.
     */
    private val activity: Activity = activity

    final override fun screenName(): String {
        return "Change PIN"
    }

    override fun handlePin(pin: String?) {
        subscription = parentalControlsUseCase.verifyPin(pin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_change_dialog)
        bindViews()
        val dictionary = (AppManager.dependencies as AppComponent).dictionary()
        parentalCheckTitleTextView.contentDescription = dictionary.getString(R.string.change_pin_title) +
                " " +
                dictionary.getString(R.string.accessibility_heading)
    }

    override fun showPinChanged() {
        ScreenUtils.show(CreatePinDialog(activity))
    }

}

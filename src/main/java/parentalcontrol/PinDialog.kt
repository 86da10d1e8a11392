package parentalcontrol

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import app.pin.BasePinDialog
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.login.LoginActionRunnable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Asks for the parental PIN before restricted content plays. A verified PIN runs the success path
 * (LoginActionRunnable kind 2: clean up, restore the orientation, tell [resultListener], close);
 * backing out tells [resultListener] of the failure.
 */
open class PinDialog(activity: Activity, @JvmField var resultListener: BackPressListener?) : BasePinDialog(activity) {

    /** Told whether the PIN was verified ([onSuccess]) or the dialog was left without it ([onFailure]). */
    interface BackPressListener {
        fun onSuccess()
        fun onFailure()
    }

    /** Orientation of the owner activity before the dialog opened, restored on success (mobile). */
    @JvmField
    var previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /** A pending request tied to the dialog, disposed on success. */
    @JvmField
    var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_dialog)
        // Must follow setContentView, since bindViews looks up views in this layout.
        bindViews()
        ownerActivity?.let { previousOrientation = it.requestedOrientation }
    }

    fun getPinView(): View = pinEntryView

    /** Sends [pin] for verification; the outcome comes back through the ParentalControlsView calls. */
    fun submitPin(pin: String) {
        showLoading()
        subscription = parentalControlsUseCase.verifyPin(pin)
    }

    override fun handlePin(pin: String?) {
        submitPin(pin ?: "")
    }

    /** The PIN was verified. */
    override fun refreshView() {
        hideLoading()
        LoginActionRunnable(this, 2).run()
    }

    /** Drops any pending request and clears the typed PIN. */
    fun cleanUp() {
        subscription?.dispose()
        subscription = null
        pinEntryView.setText("")
    }

    override fun onBackPressed() {
        resultListener?.onFailure()
        super.onBackPressed()
    }

    companion object {
        /** The kind of PIN request shown last. */
        @JvmField
        var dialogType = 0
    }
}

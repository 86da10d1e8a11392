/*
 * Base dialog for the parental-control PIN screens. bindViews builds a
 * ParentalControlsUseCasePerformer with a ParentalControlModel from the app-wide rest connector
 * and dependencies. It then registers this dialog as the use case's view, so results come back
 * through showLoading, showPinIncorrect, showError and the other view methods. Each completed PIN
 * goes to handlePin, where subclasses start a use-case call and keep its Disposable in
 * subscription. Subclasses must call setContentView with a layout holding the expected ids before
 * bindViews.
 */
package app.pin

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import alert.AlertBuilderFactory
import io.reactivex.rxjava3.disposables.Disposable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.ui.BaseDialog
import com.symerex.client.rest.RestUtil
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import diagnostics.DiagnosticCodeBuilder
import app.parentalcontrol.ParentalControlModel
import app.parentalcontrol.ParentalControlsUseCasePerformer
import app.parentalcontrol.ParentalControlsView
import app.util.CoreUtils

open class BasePinDialog(private val activity: Activity) : BaseDialog(activity), ParentalControlsView {

    lateinit var pinEntryView:  CustomPinEditTextView
    /**
     * Holds the Disposable from the latest use-case call started in handlePin; onBackPressed
     * disposes it, and each new PIN overwrites it.
     */
    protected var subscription: Disposable? = null
    protected lateinit var spinner: ProgressBar
    lateinit var parentalCheckTitleTextView: TextView
    lateinit var parentalControlsUseCase: ParentalControlsUseCasePerformer
    protected lateinit var closeButton:  ImageButton

    final override fun showLoading() {
        spinner.setVisibility(View.VISIBLE)
    }
    final override fun hideLoading() {
        spinner.setVisibility(View.GONE)
    }
    /**
     * Must run after setContentView, since every view is looked up by id; setting the use case's
     * view to this dialog routes its callbacks to the overrides below.
     */
    open fun bindViews() {
        spinner = findViewById<ProgressBar>(R.id.spinner)
        parentalCheckTitleTextView = findViewById<TextView>(R.id.parental_check_title)
        parentalControlsUseCase = ParentalControlsUseCasePerformer()
        val connector = AppManager.restConnector()
        parentalControlsUseCase.model = ParentalControlModel(
                activity,
                connector.getCoreServices(),
                connector.getNewService<AuthManagerServiceApi>(AuthManagerServiceApi::class.java),
                (AppManager.dependencies as AppComponent).profileManager(),
                (AppManager.dependencies as AppComponent).settingsStore())
        parentalControlsUseCase.view = this
        pinEntryView = findViewById<CustomPinEditTextView>(R.id.pin_enforcement_overlay_txt)
        closeButton = findViewById<ImageButton>(R.id.close_parental_control)
        pinEntryView.setOnClickListener { pinEntryView.requestFocusDelayed() }
        // Runs only after closeButton is assigned, so overrides can attach their own listener to
        // it.
        bindCloseButton()
        pinEntryView.setOnPinEnteredListener { pin -> handlePin(pin) }
    }
    open fun bindCloseButton() {
        closeButton.setOnClickListener { dismiss() }
    }

    /**
     * The positive button clears the typed PIN and dismissal refocuses entry. When RestUtil yields
     * a diagnostic code, it is formatted with the NET prefix and passed as the status code;
     * otherwise null is passed.
     */
    fun showErrorDialog(titleRes: Int, messageRes: Int, error: Throwable?) {
        val appStatusCodeStr: String?
        val positiveClickListener = { pinEntryView.setText("") }
        val dismissListener = { pinEntryView.requestFocusDelayed() }
        val errorCode = RestUtil.diagnosticCode(error)
        if (errorCode != null) {
            val formatter = DiagnosticCodeBuilder("NET")
            formatter.code = errorCode.toInt()
            appStatusCodeStr = formatter.build()
        } else {
            appStatusCodeStr = null
        }
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.titleRes = titleRes
        builder.messageRes = messageRes
        builder.appStatusCode(appStatusCodeStr)
        builder.showPositiveButton = true
        builder.positiveAction = positiveClickListener
        builder.dismissAction = dismissListener
        builder.show(activity)
    }

    final override fun onStart() {
        super.onStart()
        CoreUtils.trackScreenView(screenName())
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            pinEntryView.requestFocusDelayed()
        }
    }
    /**
     * ChangePinDialog, ConfirmPinDialog and ToggleParentalControlsDialog override this with their
     * own use-case step.
     */
    open fun handlePin(pin: String?) {
        throw TODO()
    }

    final override fun showAuthenticationError() {
    }
    override fun showPinPrompt() {
    }

    final override fun showPinIncorrect() {
        showErrorDialog(R.string.pin_incorrect_title, R.string.pin_incorrect_message, null)
    }

    override fun refreshView() {
    }

    override fun showPinChanged() {
    }

    final override fun showError(th: Throwable?) {
        showErrorDialog(R.string.server_not_available_title, R.string.server_not_available_message, th)
    }

    /**
     * Disposing first drops the pending request before the dialog is cancelled.
     */
    override fun onBackPressed() {
        if (subscription != null) {
            subscription!!.dispose()
        }
        cancel()
    }
}

package app.pin

import android.app.Activity
import android.os.Bundle
import com.summitbroadband.tv.platform.R

/**
 * Asks for the parental PIN before restricted content plays on the phone: [message] says what
 * the PIN unlocks. The [listener] hears once whether the PIN was verified (true) or the prompt was
 * left without it (false).
 */
class PinPrompt(
    activity: Activity,
    private val listener: Listener,
    private val message: String
) : BasePinDialog(activity) {

    /** Told the outcome of the prompt. */
    fun interface Listener {
        fun onPinResult(verified: Boolean)
    }

    private var answered = false

    override fun screenName(): String = "PIN Prompt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_change_dialog)
        // Must follow setContentView, since bindViews looks up views in this layout.
        bindViews()
        if (message.isNotEmpty()) {
            parentalCheckTitleTextView.text = message
        }
        parentalCheckTitleTextView.contentDescription = parentalCheckTitleTextView.text
    }

    /** Leaving the prompt without a verified PIN (Back, close) answers false. */
    override fun onStop() {
        super.onStop()
        answer(false)
    }

    override fun handlePin(pin: String?) {
        subscription = parentalControlsUseCase.verifyPin(pin)
    }

    /** The use case reports a verified PIN this way. */
    override fun showPinChanged() {
        answer(true)
        dismiss()
    }

    private fun answer(verified: Boolean) {
        if (!answered) {
            answered = true
            listener.onPinResult(verified)
        }
    }
}

package alert

import android.app.Activity

/**
 * Shows a message alert, over the given activity or else the resumed screen.
 */
class AlertPresenter {

    /** Told which button of the presented alert was pressed. */
    interface Listener : AlertModel.AlertButtonListener

    fun present(activity: Activity?, message: String?, listener: Listener? = null) {
        val builder = MessageAlert.Builder()
        builder.message = message
        builder.listener = listener
        builder.singleButton()
        builder.show(activity)
    }
}

package reports

import alert.AlertModel
import alert.ErrorAlert
import com.symerex.client.connect.core.log.LogManager

/**
 * An error that had no handling of its own: it is logged and shown as an error alert whose
 * confirming button runs the report's action.
 */
object ErrorReport {

    open class Builder(private val report: String?) : ErrorAlert.Builder(report) {
        private var reportAction: functions.Action? = null

        /** Runs when the user confirms the alert. */
        fun setAction(action: functions.Action?) {
            reportAction = action
        }

        override fun show() {
            LogManager.getInstance().error("ErrorReport", report ?: "error")
            val onConfirm = reportAction
            if (onConfirm != null) {
                setListener(object : AlertModel.ButtonCallback {
                    override fun onButton(buttonId: Int) {
                        if (buttonId == android.content.DialogInterface.BUTTON_POSITIVE) onConfirm.call()
                    }
                })
            }
            super.show()
        }
    }
}

package dialog

import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * An alert about a refused action (like content that is not purchased), built like an error alert:
 * the text the builder is made with is a diagnostic for the log.
 */
open class BaseAlert(errorType: ErrorType) : alert.ErrorAlert(errorType) {

    open class BaseAlertBuilder() : alert.ErrorAlert.ErrorAlertBuilder() {
        constructor(details: String?) : this() {
            setDetails(details)
        }
    }
}

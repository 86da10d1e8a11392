package dialog

import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * The error alert under the package some screens import it from (dialog): the same [alert.ErrorAlert], its
 * builders and listeners under this name.
 */
open class ErrorAlert(errorType: ErrorType) : alert.ErrorAlert(errorType) {

    interface Listener : alert.ErrorAlert.Listener

    interface Callback : alert.ErrorAlert.Callback

    interface Callbacks : alert.ErrorAlert.Callbacks

    interface ErrorListener : alert.ErrorAlert.ErrorListener

    interface OnErrorListener : alert.ErrorAlert.OnErrorListener

    open class ErrorAlertBuilder() : alert.ErrorAlert.ErrorAlertBuilder() {
        constructor(errorType: ErrorType) : this() {
            this.errorType = errorType
        }

        constructor(details: String?) : this() {
            setDetails(details)
        }

        constructor(throwable: Throwable) : this() {
            this.cause = throwable
            setDetails(throwable.toString())
            this.errorType = if (throwable is java.io.IOException) ErrorType.NETWORK_ERROR else ErrorType.SERVER_ERROR
        }
    }

    open class Builder() : ErrorAlertBuilder() {
        constructor(errorType: ErrorType) : this() {
            this.errorType = errorType
        }

        constructor(details: String?) : this() {
            setDetails(details)
        }
    }
}

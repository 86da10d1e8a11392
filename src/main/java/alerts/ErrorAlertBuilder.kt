package alerts

/** The error alert builder under the package some callers import it from. */
typealias ErrorAlertBuilder = alert.ErrorAlert.ErrorAlertBuilder

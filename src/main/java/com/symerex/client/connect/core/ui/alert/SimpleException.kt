package com.symerex.client.connect.core.ui.alert

/**
 * A failure shown to the user as an error alert: its kind ([errorType], which names the message
 * shown) and the detail logged.
 */
class SimpleException : Exception {

    @JvmField
    val errorType: ErrorType

    /** A data error with the given detail. */
    constructor(message: String?) : super(message) {
        errorType = ErrorType.DATA_ERROR
    }

    constructor(errorType: ErrorType) : super(errorType.name) {
        this.errorType = errorType
    }

    constructor(errorType: ErrorType, message: String?) : super(message) {
        this.errorType = errorType
    }
}

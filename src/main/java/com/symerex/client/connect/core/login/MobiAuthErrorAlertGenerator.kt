package com.symerex.client.connect.core.login

import android.content.Context
import alert.AlertModel
import com.summitbroadband.tv.platform.R
import errors.AuthErrorMessageGenerator

/**
 * The alert for a failed sign-in at the app's token service. A rejected username or password
 * (HTTP 400/401) gets its own message; a failure without a response is a network problem; any
 * other failure shows the service's message, or a general one.
 */
class MobiAuthErrorAlertGenerator(val error: LoginError) : AuthErrorMessageGenerator {

    override fun getTitle(context: Context): String = context.getString(R.string.login_error_title)

    override fun getMessage(context: Context): String = when {
        error.httpCode == 400 || error.httpCode == 401 -> context.getString(R.string.login_error_invalid_credentials)
        error.httpCode == -1 && error.code.isEmpty() -> context.getString(R.string.login_error_network)
        error.errorMessage.isNotEmpty() -> error.errorMessage
        else -> context.getString(R.string.login_error_generic)
    }

    override fun getDiagnosticCode(): String? =
        if (error.shouldShowDiagnosticCode && error.code.isNotEmpty()) error.code else null

    /** The alert with a "try again" button; [listener] is told the button. */
    fun createAlert(context: Context, listener: AlertModel.AlertButtonListener): AlertModel {
        val alert = AlertModel()
        alert.title = getTitle(context)
        val code = getDiagnosticCode()
        alert.message = if (code != null) {
            getMessage(context) + "\n" + context.getString(R.string.login_error_code, code)
        } else {
            getMessage(context)
        }
        alert.positiveButtonText = context.getString(R.string.login_retry)
        alert.buttonCallback = object : AlertModel.ButtonCallback {
            override fun onButton(buttonId: Int) {
                listener.onButtonClicked(buttonId)
            }
        }
        return alert
    }
}

/*
 * Holds a login failure's message, server error text and code, HTTP status and cause, and can turn
 * it back into a MobiErrorException. When only a cause is known, the secondary constructor uses
 * empty strings for errorMessage and code and -1 for httpCode. create copies these fields from an
 * AuthenticationException and replaces null ones with empty strings.
 */
package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.ErrorWrapperConverter
import com.symerex.client.rest.MobiErrorException
import com.symerex.platform.identity.dto.ErrorWrapper

data class LoginError(val message: String, val errorMessage: String,
                      val code: String, val httpCode: Int,
                      var shouldShowDiagnosticCode: Boolean = false, var exception: Exception? = null) {

    constructor(message: String, exception: Exception) : this(message, "", "", -1, exception = exception)

    /**
     * Changes this instance and returns it for chaining, for example LoginError.create(msg,
     * e).showDiagnosticCode().
     */
    fun showDiagnosticCode(): LoginError {
        shouldShowDiagnosticCode = true
        return this
    }

    companion object {

        @JvmStatic
        fun create(message: String, exception: AuthenticationException): LoginError {
            return LoginError(message, exception.errorMessage?: "", exception.errorCode?: "", exception.httpCode, exception = exception)
        }

        @JvmStatic
        fun LoginError.toMobiErrorException(): MobiErrorException {
            val errorWrapper = ErrorWrapper()
            errorWrapper.setCode(code)
            errorWrapper.setMessage(errorMessage)
            val error = ErrorWrapperConverter.toCoreErrorWrapper(errorWrapper)
            return MobiErrorException(error, null)
                    .httpErrorCode(httpCode)
        }
    }
}

package com.symerex.client.auth

import com.symerex.platform.identity.dto.ErrorWrapper

/**
 * A sign-in or token call that failed, with the identity service's error code and message and the
 * HTTP status (-1 when no response came).
 */
class AuthenticationException(
    message: String,
    val errorCode: String?,
    val errorMessage: String?,
    val httpCode: Int,
    cause: Throwable? = null,
) : Exception(message, cause) {

    constructor(error: ErrorWrapper, httpCode: Int, cause: Throwable? = null) :
        this(error.message ?: "authentication failed", error.code, error.message, httpCode, cause)

    /** The error as the identity service sent it. */
    val errorWrapper: ErrorWrapper
        get() = ErrorWrapper(errorCode, errorMessage)
}

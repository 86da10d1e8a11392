package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo

/**
 * Outcome of a token refresh: the new authentication info, or the error that stopped it.
 * [unrecoverable] is true when the error means the user has to sign in again.
 */
data class RefreshResult(
    val authenticationInfo: AuthenticationInfo?,
    val error: Throwable?,
    val unrecoverable: Boolean = false,
) {
    val isSuccess: Boolean
        get() = authenticationInfo != null && error == null
}

package com.symerex.client.auth

import com.symerex.client.auth.data.AuthenticationInfo

/**
 * Outcome of a profile switch: the tokens of the new profile, or the error.
 */
class SwitchProfileResult(val authenticationInfo: AuthenticationInfo?, val error: Throwable?) {
    val isSuccess: Boolean
        get() = authenticationInfo != null
}

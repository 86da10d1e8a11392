package com.symerex.client.connect.core.login.mobiidm

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.IdmPlugin
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig

/**
 * The app's own identity management: the user's password goes straight to the app's token service,
 * so there is no outside identity credential to get, refresh or give back.
 */
class MobiIdmPlugin(
    val deviceId: String,
    val sessionManager: AuthController,
    val authConfig: OperatorAuthConfig?
) : IdmPlugin {

    override val isExternalIdm: Boolean
        get() = false

    /** No outside credential: the caller signs in at the token service with the password. */
    override fun signIn(username: String, password: String): IdmCredentialInfo? {
        Logger2.getInstance().debug(TAG, "sign-in of $username on device $deviceId goes to the token service")
        return null
    }

    override fun refresh(info: IdmCredentialInfo): IdmCredentialInfo = info

    override fun signOut(info: IdmCredentialInfo?) {
        Logger2.getInstance().debug(TAG, "signed out on device $deviceId")
    }

    companion object {
        private const val TAG = "MobiIdmPlugin"
    }
}

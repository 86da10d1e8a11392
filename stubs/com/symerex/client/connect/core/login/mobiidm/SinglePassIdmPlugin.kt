package com.symerex.client.connect.core.login.mobiidm

import com.symerex.client.auth.IdmPlugin
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.log.Logger2
import java.util.UUID

/**
 * Stand-in for the operator's single-pass (single sign-on) identity service, which is not part of
 * the app: it issues an identity credential for the user, which the token service then exchanges
 * for the app's tokens.
 */
class SinglePassIdmPlugin : IdmPlugin {

    override val isExternalIdm: Boolean
        get() = true

    override fun signIn(username: String, password: String): IdmCredentialInfo {
        Logger2.getInstance().info(TAG, "single-pass sign-in for {}", username)
        return newCredential()
    }

    override fun refresh(info: IdmCredentialInfo): IdmCredentialInfo = newCredential()

    override fun signOut(info: IdmCredentialInfo?) {
        Logger2.getInstance().info(TAG, "single-pass sign-out")
    }

    private fun newCredential(): IdmCredentialInfo = IdmCredentialInfo(
        accessToken = UUID.randomUUID().toString(),
        refreshToken = UUID.randomUUID().toString(),
        timestamp = System.currentTimeMillis() / 1000L,
        expiresIn = EXPIRES_IN_SECS
    )

    companion object {
        private const val TAG = "SinglePassIdmPlugin"
        const val EXPIRES_IN_SECS = 3600L
    }
}

package com.symerex.client.auth

import com.symerex.client.auth.data.IdmCredentialInfo

/**
 * The identity provider a user signs in at. With an external provider the user's password goes
 * there and the credential it issues is exchanged for the app's tokens; without one the app's own
 * token service takes the password and [signIn] returns null.
 */
interface IdmPlugin {
    val isExternalIdm: Boolean

    /** Signs in at the identity provider; null when the app's own token service is the provider. */
    @Throws(AuthenticationException::class)
    fun signIn(username: String, password: String): IdmCredentialInfo?

    /** Renews an expiring credential of the external provider. */
    @Throws(AuthenticationException::class)
    fun refresh(info: IdmCredentialInfo): IdmCredentialInfo

    /** Ends the session at the identity provider. */
    fun signOut(info: IdmCredentialInfo?)
}

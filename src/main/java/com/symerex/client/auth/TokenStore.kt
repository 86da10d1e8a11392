/*
 * Writes an AuthenticationInfo to one private preferences file key by key and rebuilds it on load,
 * using defaults for missing keys. The storing time saved beside the app's tokens is what
 * hasValidAccessToken adds expiresIn to. All four methods lock the same store instance, so a save,
 * load or clear never interleaves with another.
 */
package com.symerex.client.auth

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.auth.data.AuthTokenResponse
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo

/**
 * Keeps the signed-in user's tokens in private preferences, with the time (in seconds) the app's
 * tokens were stored, so that their expiry can be computed after a restart.
 */
class TokenStore(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("auth_tokens", Context.MODE_PRIVATE)

    @Synchronized
    fun save(info: AuthenticationInfo) {
        // Clearing first drops every key of an earlier sign-in, such as the IDM fields when the
        // new info carries no IDM credential.
        val editor = prefs.edit().clear()
        editor.putString("username", info.username)
        info.authTokenResponse?.let {
            editor.putString("access_token", it.accessToken)
            editor.putString("refresh_token", it.refreshToken)
            editor.putLong("expires_in", it.expiresIn)
            editor.putString("token_type", it.tokenType)
            editor.putString("account_id", it.accountId)
            editor.putString("profile_id", it.profileId)
            editor.putString("ip_address", it.ipAddress)
            // Expiry counts from the storing time, not the issue time: stored at 1000 s with
            // expiresIn 3600, the token counts as valid until 4600 s.
            editor.putLong("mobi_token_timestamp", System.currentTimeMillis() / 1000L)
        }
        info.idmCredentialInfo?.let {
            editor.putString("idm_access_token", it.accessToken)
            editor.putString("idm_refresh_token", it.refreshToken)
            editor.putLong("idm_timestamp", it.timestamp)
            editor.putLong("idm_expires_in", it.expiresIn)
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply()
    }

    @Synchronized
    fun load(): AuthenticationInfo? {
        // Without a stored access token there is no sign-in to restore, whatever other keys are
        // kept.
        val accessToken = prefs.getString("access_token", null) ?: return null
        val tokens = AuthTokenResponse(
            accessToken,
            prefs.getString("refresh_token", "") ?: "",
            prefs.getLong("expires_in", 0L),
            prefs.getString("token_type", "Bearer") ?: "Bearer",
            prefs.getString("account_id", "") ?: "",
            prefs.getString("profile_id", "") ?: "",
            prefs.getString("ip_address", "") ?: "",
        )
        // The IDM credential is rebuilt only when its access token was stored.
        val idm = prefs.getString("idm_access_token", null)?.let {
            IdmCredentialInfo(it, prefs.getString("idm_refresh_token", "") ?: "",
                prefs.getLong("idm_timestamp", 0L), prefs.getLong("idm_expires_in", 0L))
        }
        return AuthenticationInfo(prefs.getString("username", "") ?: "", tokens, idm)
    }

    /** When the app's current tokens were stored, in seconds; 0 when none are. */
    @Synchronized
    fun mobiTokenTimestamp(): Long = prefs.getLong("mobi_token_timestamp", 0L)

    @Synchronized
    fun clear() {
        prefs.edit().clear().apply()
    }
}

package com.symerex.client.auth.data

import com.symerex.platform.identity.dto.Token

/**
 * The app's own tokens as the token service issued them. [expiresIn] is in seconds from the time
 * they were stored.
 */
data class AuthTokenResponse(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Long,
    val tokenType: String = "Bearer",
    val accountId: String = "",
    val profileId: String = "",
    val ipAddress: String = "",
) {
    companion object {
        @JvmStatic
        fun from(token: Token): AuthTokenResponse = AuthTokenResponse(
            token.accessToken ?: "",
            token.refreshToken ?: "",
            token.expiresIn,
            token.tokenType ?: "Bearer",
            token.accountId ?: "",
            token.profileId ?: "",
            token.ipAddress ?: "",
        )
    }
}

package com.symerex.client.auth.data

/**
 * A credential issued by an external identity provider. [timestamp] is when it was issued and
 * [expiresIn] how long it lasts, both in seconds.
 */
data class IdmCredentialInfo(
    val accessToken: String,
    val refreshToken: String,
    val timestamp: Long,
    val expiresIn: Long,
)

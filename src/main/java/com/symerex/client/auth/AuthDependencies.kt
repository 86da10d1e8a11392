package com.symerex.client.auth

/**
 * The parts the auth controller's helpers reach through it.
 */
class AuthDependencies(
    val tokenStore: TokenStore,
    val authConfig: () -> AuthControllerConfig,
)

package com.symerex.client.connect.core.login

/**
 * Pairs a login status with the exception that came with it, if any.
 */
data class LoginResult(var loginStatus: LoginStatus, var exception: Exception?)

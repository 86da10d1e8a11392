package com.symerex.client.auth

/** What authenticates the app's requests: the [AuthController], under the name some callers use. */
typealias AuthenticationProvider = AuthController

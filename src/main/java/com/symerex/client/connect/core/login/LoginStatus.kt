/*
 * Four login lifecycle states: two in progress and two settled.
 */
package com.symerex.client.connect.core.login

enum class LoginStatus {
    LoggingOut, LoggedOut, LoggingIn, LoggedIn
}

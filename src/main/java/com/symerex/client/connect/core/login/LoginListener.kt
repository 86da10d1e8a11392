package com.symerex.client.connect.core.login

/**
 * Told when the user has logged in (the login sequence completed) and when the user is logged out.
 */
interface LoginListener {
    fun onLoggedIn()
    fun onLoggedOut()
}

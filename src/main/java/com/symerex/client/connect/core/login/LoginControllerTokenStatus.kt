package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * What follows the alert about ended tokens: the user logs in again.
 */
object `LoginController$tokenStatusListener$1` {
    @JvmStatic
    fun onError(controller: LoginController, type: ErrorType?) {
        Logger2.getInstance().info("LoginController", "session ended ({}), logging in again", type)
        controller.tryToLogin()
    }
}

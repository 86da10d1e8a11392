package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.core.login.LoginController

/**
 * Whether the next sign-in picks a profile by itself (the last one used) or lets the user choose;
 * signing out on purpose turns that off.
 */
class ProfileSelector(private val loginController: LoginController) {

    fun setAllowAutoSelect(allow: Boolean) {
        loginController.allowAutoSelect = allow
    }
}

package com.symerex.client.connect.mobile

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.log.Logger2

/**
 * Signs in with the stored session when there is one; without stored tokens the user signs in
 * from the landing screen.
 */
class AutoLogin : AppManagerTasks.Task() {
    override fun run() {
        val dependencies = AppManager.dependencies as AppComponent
        if (!dependencies.authController().isAuthenticated) {
            Logger2.getInstance().info(TAG, "no stored session; sign-in waits for the user")
            return
        }
        dependencies.loginController().tryToLogin()
    }

    companion object {
        private const val TAG = "AutoLogin"
    }
}

/*
 * Keeps the app in signed-in mode. A listener registered with the login controller restarts the
 * app whenever the user logs out. The holder keeps the live monitor so the logout handler can
 * unregister it before the restart.
 */
package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginListenerRegistry

object ForceLoginMonitorHolder {

    var monitor: ForceLoginMonitor? = null

    /** Creates the monitor and registers it with [controller]: a sign-out then restarts the app to its login screen. */
    @JvmStatic
    fun start(controller: com.symerex.client.connect.core.login.LoginController) {
        val created = ForceLoginMonitor()
        monitor = created
        controller.registerListener(created)
    }

    class ForceLoginMonitor : LoginListener {

        override fun onLoggedIn() {
            // On each login the monitor also adds itself to the global listener registry.
            LoginListenerRegistry.addListener(this)
        }

        override fun onLoggedOut() {
            Logger.getInstance().debug("ForceLoginMonitor", "onLoggedOut() START")
            Logger.getInstance().warn("ForceLoginMonitor", "anonymous mode not allowed, restarting app to force login")
            // This reads the holder's field, not this instance. After the first logout clears it,
            // later calls skip the unregistering but still restart.
            monitor?.let {
                val c = AppManager.appComponent.getLoginController()
                c.unregisterListener(it)
                monitor = null
            }
            AppManager.appLifecycle.restart()
            Logger.getInstance().debug("ForceLoginMonitor", "onLoggedOut() END")
        }
    }


}

package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks

/**
 * Makes the launcher show the splash screen until the startup sequence is complete.
 */
class ShowSplash : AppManagerTasks.Task() {
    override fun run() {
        MainShellActivity.pendingRoute = ShellFragment.ROUTE_SPLASH
    }
}

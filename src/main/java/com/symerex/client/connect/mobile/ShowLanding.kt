package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks

/**
 * Makes the launcher go on to the landing screen once the startup sequence is complete.
 */
class ShowLanding : AppManagerTasks.Task() {
    override fun run() {
        ShellFragment.nextRoute = ShellFragment.ROUTE_LANDING
    }
}

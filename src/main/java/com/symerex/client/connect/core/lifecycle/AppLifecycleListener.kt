package com.symerex.client.connect.core.lifecycle

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
interface AppLifecycleListener {
    /**
     * @param fromBackground true when the app had been in the background before
     * @param fromRestart true when the foreground comes from a restart of the app by [AppLifecycle.restart]
     */
    fun onForeground(fromBackground: Boolean, fromRestart: Boolean)

    fun onBackground(fromRestart: Boolean)
}

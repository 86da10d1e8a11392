package com.symerex.client.connect.core

/**
 * Callback interface of app startup
 *
 */
interface StartupCallback {
    /**
     * Method to invoke after the startup sequence is complete
     */
    fun onStartupComplete()
}

package com.symerex.client.connect.core.util

/**
 * The launcher shell, told when what it shows must be drawn anew.
 */
interface ShellListener {
    /** Redraws the shell on the main thread, whatever thread this is called from. */
    fun refreshOnMainThread()
}

package com.symerex.client.util

/** The current time as the app counts it (server-corrected). */
object Clock {
    /** Server time in epoch seconds. */
    @JvmStatic
    fun nowSeconds(): Long = ServerClock.now() / 1000L
}

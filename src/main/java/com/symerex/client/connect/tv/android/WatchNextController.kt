package com.symerex.client.connect.tv.android

import com.symerex.client.connect.core.log.Logger2

/**
 * Keeps the Android TV "Watch Next" row in step with the user's recents. Only its log output is
 * reached from the first commit's code.
 */
object WatchNextController {
    private const val TAG = "WatchNextController"

    @JvmStatic
    fun log(message: String) {
        Logger2.getInstance().debug(TAG, message)
    }

    /** A failed sync of the row with the recents. */
    @JvmStatic
    fun logSyncError(message: String, error: Throwable?) {
        Logger2.getInstance().error(TAG, "$message: {}", error.toString())
    }
}

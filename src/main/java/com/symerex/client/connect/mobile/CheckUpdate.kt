package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Notes an app update: when this version differs from the one that ran last, the caches of the
 * old version's guide data are marked stale and the new version is stored.
 */
class CheckUpdate : AppManagerTasks.Task() {
    override fun run() {
        val prefs = AppPreferences.getInstance()
        val current = AppManager.appInfo.versionCode
        val last = prefs.preferences.getLong(KEY_LAST_VERSION, -1L)
        if (last != current) {
            Logger2.getInstance().info(TAG, "app version changed from {} to {}", last, current)
            prefs.editor
                .putLong(KEY_LAST_VERSION, current)
                .putLong("scheduled_episodes_update_timestamp", 0L)
                .apply()
        }
    }

    companion object {
        private const val TAG = "CheckUpdate"
        const val KEY_LAST_VERSION = "last_run_version_code"
    }
}

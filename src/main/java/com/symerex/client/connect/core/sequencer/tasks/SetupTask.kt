package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Last step of the login sequence: notes when the signed-in setup finished and tells the screens
 * to refresh, so they show the signed-in user's content.
 */
class SetupTask(context: Context?) : SequencerTask(context) {

    override fun execute() {
        AppPreferences.getInstance().editor.putLong(KEY_LAST_SETUP, System.currentTimeMillis()).apply()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REFRESH_UI))
        Logger2.getInstance().info(TAG, "login setup done")
        taskComplete()
    }

    companion object {
        private const val TAG = "SetupTask"
        const val KEY_LAST_SETUP = "last_login_setup_time"
        const val ACTION_REFRESH_UI = "com.symerex.mobiconnect.REFRESH_UI"
    }
}

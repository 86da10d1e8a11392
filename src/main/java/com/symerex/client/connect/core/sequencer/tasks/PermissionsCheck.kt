package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PermissionManager

/**
 * Login step: the app's critical permissions (location, for the market checks) are asked for when
 * they are not granted yet. The step ends when the user has answered; without a screen to ask
 * from, it ends at once.
 */
class PermissionsCheck(context: Context?, val permissionManager: PermissionManager) : SequencerTask(context) {

    private var subscription: rx.Subscription? = null

    override fun execute() {
        if (PermissionManager.checkCriticalPermissions()) {
            taskComplete()
            return
        }
        val activity = AppManager.currentActivity
        if (activity == null) {
            Logger2.getInstance().info(TAG, "no screen to ask for permissions from")
            taskComplete()
            return
        }
        subscription = permissionManager.requestPermissions(activity, null)
            .subscribe({ taskComplete() }, { error ->
                Logger2.getInstance().warn(TAG, "permissions not granted: {}", error.toString())
                taskComplete()
            })
    }

    companion object {
        private const val TAG = "PermissionsCheck"
    }
}

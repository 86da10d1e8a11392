package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * Login step: a suspended account may not log in, so the login fails here with
 * [AccountSuspendedException].
 */
class SuspendAccountCheckTask(
    context: Context?,
    val profileManager: ProfileManager,
) : SequencerTask(context) {

    class AccountSuspendedException : Exception("account suspended")

    override fun execute() {
        if (profileManager.isAccountSuspended) {
            Logger2.getInstance().warn(TAG, "account suspended")
            taskError(AccountSuspendedException())
        } else {
            taskComplete()
        }
    }

    companion object {
        private const val TAG = "SuspendAccountCheckTask"

        /** The suspended-account alert was closed: the login stops. */
        @JvmStatic
        fun handleErrorAlert(task: SuspendAccountCheckTask, errorType: ErrorType?) {
            Logger2.getInstance().info(TAG, "suspended alert closed: {}", errorType)
            task.taskError(AccountSuspendedException())
        }
    }
}

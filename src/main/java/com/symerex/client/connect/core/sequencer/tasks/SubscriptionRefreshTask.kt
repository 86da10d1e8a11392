/*
 * Refreshes the signed-in user's subscriptions as a startup step, and lets startup continue even
 * when the refresh fails.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.vending.VendingManager

class SubscriptionRefreshTask(val vendingManager: VendingManager, val loginController: LoginController, context: Context?) : SequencerTask(context) {

    override fun execute() {
        vendingManager.repository.refresh()
            .subscribe( {
               taskComplete()
            }, {
                // Fails open: the error is logged and the task still completes.
                Logger.getInstance().error("Startup Sequence", "Failed to refresh subscriptions. Fail Opened.")
                taskComplete()
            })
    }

    override fun isCompleted(): Boolean {
        // Counts as done when vending is disabled, anonymous or not logged in, since there is
        // nothing to refresh then.
        return !vendingManager.state.isEnabled || vendingManager.state.isAnonymous || loginController.getLoginStatus() != LoginStatus.LoggedIn
    }
}

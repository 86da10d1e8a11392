package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Login step for a device out of the home network: the tokens must fit the network the device is
 * on now, so the IP address is checked (refreshing the tokens when it changed) before the login
 * goes on. In the home network nothing needs checking.
 */
class OOHModeCheckTask(
    context: Context?,
    val profileManager: ProfileManager,
    val authController: AuthController,
    val config: ClientConfigManager,
) : SequencerTask(context) {

    override fun execute() {
        if (!profileManager.isOutOfHome) {
            taskComplete()
            return
        }
        Logger2.getInstance().info(TAG, "out of home, restricted: {}", profileManager.isUserRestrictedInOOH())
        Completable.fromAction { authController.verifyIpAddress() }
            .subscribeOn(Schedulers.io())
            .subscribe({ taskComplete() }, { error -> taskError(error) })
    }

    companion object {
        private const val TAG = "OOHModeCheckTask"
    }
}

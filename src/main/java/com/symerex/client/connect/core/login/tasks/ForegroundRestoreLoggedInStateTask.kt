package com.symerex.client.connect.core.login.tasks

import android.content.Context
import android.content.DialogInterface
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Foreground step: when the app comes back with a logged-in user whose access token ran out
 * meanwhile, the tokens are refreshed; when they cannot be, the user is logged out.
 */
class ForegroundRestoreLoggedInStateTask(
    context: Context?,
    val loginController: LoginController,
) : SequencerTask(context) {

    override fun execute() {
        Completable.create { emitter -> runRestore(this, emitter) }
            .subscribeOn(Schedulers.io())
            .subscribe({ taskComplete() }, { error -> taskError(error) })
    }

    companion object {
        private const val TAG = "ForegroundRestore"

        /** Restores the logged-in state and completes [emitter] when done. */
        @JvmStatic
        fun runRestore(task: ForegroundRestoreLoggedInStateTask, emitter: CompletableEmitter) {
            val controller = task.loginController
            val auth = controller.authController
            if (controller.getLoginStatus() != LoginStatus.LoggedIn || auth.hasValidAccessToken()) {
                emitter.onComplete()
                return
            }
            Logger2.getInstance().info(TAG, "access token expired in background, refreshing")
            val result = auth.refreshTokens(true, true)
            if (result.isSuccess) {
                emitter.onComplete()
            } else {
                Logger2.getInstance().warn(TAG, "refresh failed, logging out: {}", result.error.toString())
                controller.logOut().subscribe({ emitter.onComplete() }, { emitter.onComplete() })
            }
        }

        /**
         * A button of this step's restore alert was pressed: the positive one tries the restore
         * again, any other ends the step.
         */
        @JvmStatic
        fun onRestoreDialogResult(task: ForegroundRestoreLoggedInStateTask, which: Int) {
            Logger2.getInstance().info(TAG, "restore alert button {}", which)
            if (which == DialogInterface.BUTTON_POSITIVE) {
                task.execute()
            } else {
                task.taskComplete()
            }
        }

        /** The error alert of this step was closed: the step ends. */
        @JvmStatic
        fun handleError(task: ForegroundRestoreLoggedInStateTask, type: ErrorType?) {
            Logger2.getInstance().info(TAG, "error alert closed: {}", type)
            task.taskComplete()
        }
    }
}

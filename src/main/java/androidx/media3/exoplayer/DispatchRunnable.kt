/*
 * Runs deferred work as a Runnable using three untyped slots. Mode 2 hands a login error to the
 * controller, and any other mode shows an alert on an activity.
 */
package androidx.media3.exoplayer

import alert.AlertManager
import alert.AlertModel
import android.app.Activity
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginError

/**
 * The slots are cast per mode: controller, error and callback for mode 2; alert, manager and
 * activity otherwise.
 */
class DispatchRunnable(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {
    override fun run() {
        when (mode) {
            2 -> {
                LoginController.onLoginError(
                    first as LoginController,
                    second as LoginError,
                    third as Function1<Any?, Unit>,
                )
            }
            else -> {
                val alert = first as AlertModel
                val manager = second as AlertManager
                val activity = third as Activity
                // The alert is shown from within run, so it appears on whatever thread executes
                // this Runnable.
                Logger.getInstance().debug("Alert", "Re-posting alert to main thread: $alert")
                manager.show(alert, activity)
            }
        }
    }
}

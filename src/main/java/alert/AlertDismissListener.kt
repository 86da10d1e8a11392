/*
 * Runs when an alert dialog closes. It marks no alert as showing, then calls the model's dismiss
 * listener and may broadcast a close-app intent, both only while AlertState.alertEnabled is true.
 * It then schedules the next queued alert, detaches the foreground and network listeners kept in
 * AlertState, and clears the dialog stored on the model.
 */
package alert

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.AppManager

internal class AlertDismissListener(
    private val alert: AlertModel,
    private val manager: AlertListenerRegistry,
    private val activity: Activity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        AlertState.isShowing = false
        if (AlertState.alertEnabled) {
            if (alert.dismissListener != null) {
                alert.dismissListener!!.onDismiss(di)
            }
        }
        if (alert.isCloseAppOnDismiss && AlertState.alertEnabled) {
            val closeApp = Intent("com.symerex.mobiconnect.CLOSE_APP")
            LocalBroadcastManager.getInstance(activity).sendBroadcast(closeApp)
        }
        // The next pending alert is shown 250 ms later through the registry's handler, not from
        // inside this dismiss callback.
        if (!manager.pendingAlerts.isEmpty()) {
            val r = Runnable { manager.show() }
            manager.handler.postDelayed(r, 250)
        }
        if (AlertState.foregroundListener != null) {
            AppManager.lifecycle.removeListener(AlertState.foregroundListener!!)
        }
        AlertState.foregroundListener = null
        if (AlertState.networkListener != null) {
            manager.networkManager.removeConnectionListener(AlertState.networkListener!!)
        }
        AlertState.networkListener = null
        alert.dialog = null
        activity.applicationContext
    }
}

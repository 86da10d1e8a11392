/*
 * Connects an activity to the rest of the app through broadcasts. refreshReceiver passes each
 * received intent's action to the listener's onRefreshAction. handleActivityResult turns two known
 * request codes into local broadcasts that other components can listen for.
 */
package com.symerex.client.connect.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.Logger2

/**
 * Handles activity results and refresh broadcasts for a core activity.
 */
class CoreActivityDelegate(val coreActivity: ScreenEventListener) {

    val tag: String = CoreActivityDelegate::class.java.simpleName
    /**
     * The listener must itself be an Activity, or construction fails with ClassCastException.
     */
    val activity = coreActivity as Activity
    /**
     * The handler is bound to the activity's main looper, so any work posted to it runs on the UI
     * thread.
     */
    private val handler = Handler(activity.mainLooper)

    var alertSubscriber: AlertSubscriber? = null

    val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.getInstance().info(tag, "Received Intent: " + intent.action)
            coreActivity.onRefreshAction(intent.action)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than the two handled below are ignored.
        when (requestCode) {
            // Google Play Services request
            9000 -> {
                Logger2.getInstance().info(tag, "GooglePlayServices result code:$resultCode intent:$data")
                // This broadcast carries no extras, so receivers do not get the result code.
                val notifyIntent = Intent("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
                LocalBroadcastManager.getInstance(activity).sendBroadcast(notifyIntent)
            }
            // Location settings request
            30586 -> {
                Logger2.getInstance().info(tag, "Location Settings Request result code:$resultCode")
                val notifyIntent = Intent("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE")
                // The result code travels as an int extra whose key is the same string as the
                // action.
                notifyIntent.putExtra("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE", resultCode)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(notifyIntent)
            }
        }
    }
}

/*
 * Connects a blocking caller to the login screen. A local broadcast receiver listens for the
 * validated and cancelled actions, and the activity is launched on the UI thread. The caller then
 * waits on a one-count latch until either action arrives. LocalBroadcastManager delivers to
 * receivers on the main thread, so a call made from that thread would never return.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.Logger2
import java.util.concurrent.CountDownLatch
import androidx.localbroadcastmanager.content.LocalBroadcastManager

private const val TAG = "UserCredentialsPrompter"

/**
 * Starts the login screen and blocks until it reports validated credentials or is cancelled.
 */
fun promptForUserCredentials(context: Context, activity: Activity): AuthenticationInfo? {

    val intentFilter = IntentFilter().apply {
        addAction("symerex.intent.action.CREDENTIALS_VALIDATED")
        addAction("symerex.intent.action.LOGIN_SCREEN_CANCELLED")
    }

    // Either action counts this down, so both cancel and success release the waiting caller.
    val loginScreenLatch = CountDownLatch(1)
    var authInfo: AuthenticationInfo? = null

    val loginActivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("symerex.intent.action.CREDENTIALS_VALIDATED" == intent.action) {
                authInfo = intent.getParcelableExtra("symerex.intent.extra.AUTH_INFO")
            }
            loginScreenLatch.countDown()
        }
    }

    // The receiver is registered before the activity starts, so a broadcast sent right away is not
    // missed.
    LocalBroadcastManager.getInstance(context).registerReceiver(loginActivityReceiver, intentFilter)

    activity.runOnUiThread {
        Logger2.getInstance().info(TAG, "Starting login activity")
        activity.startActivity(Intent(context, LoginActivity::class.java))
    }
    try {
        loginScreenLatch.await()
        // This is null when the cancel action arrived or when the validated intent carried no
        // AUTH_INFO extra.
        return authInfo
    } catch (iE: InterruptedException) {
        Logger2.getInstance().error(TAG, "got interrupted exception waiting for login")
    } finally {
        // This runs after success and after interruption alike, so the receiver never stays
        // registered after the wait ends.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginActivityReceiver)
    }
    return null
}

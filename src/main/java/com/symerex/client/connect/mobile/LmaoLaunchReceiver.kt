package com.symerex.client.connect.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.symerex.client.connect.core.log.Logger2

/**
 * Receives the launch broadcast of the LMAO companion app (which sets test servers and options),
 * and brings the app's launcher to the front so the LMAO deep link is handled there.
 */
class LmaoLaunchReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger2.getInstance().info(TAG, "LMAO launch: {}", intent.data)
        val launch = Intent(context, MainShellActivity::class.java)
        launch.data = intent.data
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(launch)
    }

    companion object {
        private const val TAG = "LmaoLaunchReceiver"
    }
}

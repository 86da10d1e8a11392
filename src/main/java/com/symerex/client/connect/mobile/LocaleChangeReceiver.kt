package com.symerex.client.connect.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.TimeUtil
import java.util.Locale

/**
 * Follows a change of the device language: times are formatted anew, and the dictionary's new
 * language makes the screens that follow it rebuild their text.
 */
class LocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger2.getInstance().info(TAG, "device locale is now {}", Locale.getDefault())
        TimeUtil.refresh()
        val dependencies = com.symerex.client.connect.core.AppManager.dependencies ?: return
        dependencies.internalCredentialsManager().dictionaryState.setLanguage(Locale.getDefault().language)
    }

    companion object {
        private const val TAG = "LocaleChangeReceiver"
    }
}

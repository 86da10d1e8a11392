package com.symerex.client.connect.mobile

import android.content.Intent
import android.content.IntentFilter
import com.symerex.client.connect.core.AppManagerTasks
import com.summitbroadband.tv.platform.R

class MobileAppManagerTasks {
    /**
     * Registers the LMAO launch receiver and the locale change receiver.
     */
    class RegisterIntentReceivers : AppManagerTasks.Task() {
        /**
         * The application context must be a MobileAppManager or this cast throws. The receivers
         * are stored on it so onTerminate can unregister these exact instances.
         */
        override fun run() {
            val manager = AppManagerTasks.Task.getContext() as MobileAppManager

            // The launch action comes from a string resource rather than being hard-coded.
            val lmaoLaunchTarget = AppManagerTasks.Task.getContext().getString(R.string.lmao_launch_target_app)
            val lmaoFilter = IntentFilter(lmaoLaunchTarget)
            manager.lmaoLaunchReceiver = LmaoLaunchReceiver()
            manager.registerReceiver(manager.lmaoLaunchReceiver, lmaoFilter)
            // The LMAO app's links (scheme://action) come with the same action; a filter without a
            // scheme takes only the launches that carry no link.
            val lmaoLinkFilter = IntentFilter(lmaoLaunchTarget)
            lmaoLinkFilter.addDataScheme(AppManagerTasks.Task.getContext().getString(R.string.scheme))
            manager.registerReceiver(manager.lmaoLaunchReceiver, lmaoLinkFilter)

            val localeFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
            manager.localeReceiver = LocaleChangeReceiver()
            manager.registerReceiver(manager.localeReceiver, localeFilter)
        }
    }
}

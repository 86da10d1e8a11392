package com.symerex.client.connect.core.sequencer.task

import android.app.Activity
import android.content.Context
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayServicesTask
import com.symerex.client.connect.core.sequencer.tasks.InitMediaUrlTemplatesTask
import com.symerex.client.connect.core.sequencer.tasks.SubscriptionRefreshTask
import com.symerex.client.connect.core.sequencer.tasks.VendingRefreshTask
import com.symerex.client.vending.VendingManager

/**
 * Makes the sequencer tasks of the app's startup sequence, from the dependency graph.
 */
open class SequencerTaskFactory {

    private fun dependencies(): AppComponent = AppManager.dependencies as AppComponent

    /** The tasks the startup sequence runs, in order. */
    open fun createStartupTasks(context: Context): List<SequencerTask> {
        val dependencies = dependencies()
        val vendingManager = VendingManager.getInstance()
        return listOf(
            InitMediaUrlTemplatesTask(context, dependencies.mediaUrlManager()),
            SubscriptionRefreshTask(vendingManager, dependencies.getLoginController(), context),
            VendingRefreshTask(vendingManager, dependencies.getDictionary(), context)
        )
    }

    /** The check for Google Play services, which needs an activity to show its dialog from. */
    open fun createGooglePlayServicesTask(activity: Activity): SequencerTask =
        GooglePlayServicesTask(activity, dependencies().deviceInfo())
}

package com.symerex.client.connect.core.util

import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.ToastHelper

/** Tells the user that an action is blocked where they are now (away from the home network). */
object BlockedActionNotifier {
    @JvmStatic
    fun show() {
        val context = AppManager.getContext()
        ToastHelper.show(context, context.getString(R.string.action_blocked_out_of_home_message), ToastHelper.Duration.LONG)
    }
}

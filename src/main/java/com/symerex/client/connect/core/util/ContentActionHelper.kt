package com.symerex.client.connect.core.util

import alert.MessageAlert
import android.app.Activity
import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import com.summitbroadband.tv.platform.R

/**
 * Actions on content that the user asked for but may not have (not entitled, not recordable).
 */
object ContentActionHelper {

    /**
     * Tells the user the content is not available to them: an alert titled with the content's
     * title, over [context] when it is an activity (else over the resumed screen). [onDismiss], when
     * given, runs once the alert is closed.
     */
    @JvmStatic
    fun handleUnavailable(content: ContentData?, context: Context?, onDismiss: Runnable?) {
        val builder = MessageAlert.Builder()
        builder.titleText = content?.getTitle()
        builder.messageResId = R.string.asset_not_available
        builder.cancelable = true
        if (onDismiss != null) {
            builder.onDismiss = { onDismiss.run() }
        }
        builder.show(context as? Activity)
    }
}

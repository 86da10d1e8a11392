package com.symerex.client.connect.core.util

import android.content.Context
import alert.AlertBuilderFactory
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The small alerts the record actions show.
 */
object Dialogs {

    /** Tells that the action needs a network connection. */
    @JvmStatic
    fun showOfflineAlert() {
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.titleRes = R.string.no_network_error_title
        builder.messageRes = R.string.no_network_error_message
        builder.showPositiveButton = true
        builder.cancelable = true
        builder.show()
    }

    /**
     * Tells that the content cannot be recorded from here; [callback] (any alert button callback)
     * is told the button pressed.
     */
    @JvmStatic
    fun showRecordPrompt(contentData: ContentData, context: Context?, callback: Any?) {
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.title = contentData.title
        builder.message = context?.getString(R.string.cannot_record_content_message)
        builder.messageRes = R.string.cannot_record_content_message
        builder.showPositiveButton = true
        builder.cancelable = true
        builder.setContext(context)
        builder.listener = callback
        builder.show()
    }
}

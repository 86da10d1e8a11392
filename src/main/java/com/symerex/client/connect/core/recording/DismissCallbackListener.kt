/*
 * Relays an alert's dismissal to the handler's dismiss callback, skipping it when null.
 */
package com.symerex.client.connect.core.recording

import android.content.DialogInterface

class DismissCallbackListener(private val handler: RecordingErrorHandler): DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        handler.onDismissAction?.call()
    }

}

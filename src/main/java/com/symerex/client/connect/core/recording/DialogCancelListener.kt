package com.symerex.client.connect.core.recording

import android.content.DialogInterface
import functions.Action

/**
 * Runs [action] when the dialog is cancelled.
 */
class DialogCancelListener(@JvmField val action: Action) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        action.call()
    }
}

package com.symerex.client.connect.core.ui

import android.app.Activity
import android.app.AlertDialog
import com.summitbroadband.tv.platform.R

/**
 * Tells the user which permissions the app needs. In [MODE_SETTINGS] (the user chose "don't ask
 * again") its button leads to the app's settings; otherwise it asks for the permissions again.
 * The button runs [action].
 */
class PermissionDialog(val activity: Activity, val mode: Int, val action: Runnable) {

    private var dialog: AlertDialog? = null

    fun show(activity: Activity) {
        dialog?.dismiss()
        val button = if (mode == MODE_SETTINGS) R.string.permission_dialog_open_settings else R.string.permission_dialog_grant
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.permission_dialog_title)
            .setMessage(R.string.permission_dialog_message)
            .setCancelable(false)
            .setPositiveButton(button) { _, _ -> action.run() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        const val MODE_SETTINGS = 2
    }
}

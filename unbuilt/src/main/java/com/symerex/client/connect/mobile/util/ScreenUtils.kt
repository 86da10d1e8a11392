package com.symerex.client.connect.mobile.util

import android.app.Dialog

/**
 * Keeps the one full-screen dialog the app shows at a time (PIN dialogs, prompts): showing a new
 * one closes the current one first.
 */
object ScreenUtils {

    @JvmField
    val instance: ScreenUtils = this

    @JvmField
    val shared: ScreenUtils = this

    private var current: Dialog? = null

    /** Shows [dialog] in place of the dialog shown until now. */
    @JvmStatic
    fun show(dialog: Dialog) {
        val previous = current
        current = dialog
        if (previous != null && previous !== dialog && previous.isShowing) {
            previous.dismiss()
        }
        dialog.show()
    }

    /** Closes the dialog shown now, if any. */
    @JvmStatic
    fun dismissCurrent() {
        val dialog = current ?: return
        current = null
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /** Whether a dialog is shown now. */
    fun isShowing(): Boolean = current?.isShowing == true
}

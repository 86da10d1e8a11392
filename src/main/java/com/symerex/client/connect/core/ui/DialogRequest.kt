package com.symerex.client.connect.core.ui

import android.app.Dialog

/**
 * A dialog a screen is asked to present (RecordingPresenterView.handleDialog): the dialog and the
 * name it is tracked under.
 */
class DialogRequest(@JvmField val dialog: Dialog, @JvmField val screenName: String? = null) {

    /** Shows the dialog unless it is shown already. */
    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}

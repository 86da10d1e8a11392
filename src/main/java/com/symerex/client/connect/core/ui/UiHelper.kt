package com.symerex.client.connect.core.ui

import android.view.View

/** Small view helpers a screen keeps at hand. */
class UiHelper {
    /** Shows [view] when [visible], else takes it out of the layout. */
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

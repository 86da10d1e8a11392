package com.symerex.client.connect.core.recording

import android.content.DialogInterface
import functions.Action

/**
 * The buttons of a two-choice dialog: the positive button (-1) runs [positive], the other one
 * runs [negative]. Kind 1 is the "all episodes" or "this episode" choice.
 */
class DialogClickListener(
    @JvmField val kind: Int,
    @JvmField val negative: Action,
    @JvmField val positive: Action
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) positive.call() else negative.call()
    }
}

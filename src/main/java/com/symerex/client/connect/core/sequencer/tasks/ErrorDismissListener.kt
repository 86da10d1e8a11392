package com.symerex.client.connect.core.sequencer.tasks

import android.content.DialogInterface

/**
 * An implementation of DialogInterface.OnDismissListener that calls [VendingTask.taskError] on the given [task].
 *
 * The [message] is the message given to the generated [VendingUpdateException].
 */
class ErrorDismissListener(val task: VendingTask, val message: String?) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(p0: DialogInterface?) {
        // message must be non-null. A null throws NullPointerException here before taskError is
        // reached.
        task.taskError(VendingUpdateException(message!!))
    }

}

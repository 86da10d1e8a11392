/*
 * Reports a cancelled recording dialog to its callback as an unscheduled result by routing the
 * cancel event through RecordingActionHandler2.notifyCallback.
 */
package com.symerex.client.connect.core.recording

import android.content.DialogInterface

class CancelRecordActionListener(
    private val handler: RecordingActionHandler2,
    private val recordActionCallback: RecordActionCallback
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        RecordingActionHandler2.notifyCallback(recordActionCallback)
    }
}

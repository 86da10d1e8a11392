package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.device.DeviceCheckCallback
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Sequence step that runs the device check (registration, with the device-limit logout) and ends
 * with its outcome.
 */
class DeviceManagerTask(
    val sequenceType: DeviceManagerHelper.SequenceType,
    val helper: DeviceManagerHelper,
    context: Context?,
) : SequencerTask(context) {

    override fun execute() {
        helper.checkDevice(sequenceType, object : DeviceCheckCallback {
            override fun onSuccess() {
                taskComplete()
            }

            override fun onFailure(ex: Throwable) {
                taskError(ex)
            }
        })
    }
}

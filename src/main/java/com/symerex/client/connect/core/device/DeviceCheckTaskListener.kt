/*
 * Relays the end of a task sequence to the helper's device-check callback: completion as success,
 * an error as failure with its throwable.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.sequencer.task.TaskSequencer

class DeviceCheckTaskListener(private val helper: DeviceManagerHelper) : TaskSequencer.TaskListener {
    override fun onCompleted() {
        helper.deviceCheckCallback.onSuccess()
    }

    override fun onError(ex: Throwable) {
        helper.deviceCheckCallback.onFailure(ex)
    }
}

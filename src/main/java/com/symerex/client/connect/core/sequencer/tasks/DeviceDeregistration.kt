package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.device.DeviceCallback
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Logout step that removes this device from the account's registered devices. A failed removal
 * does not stop the logout.
 */
class DeviceDeregistration(val deviceManager: DeviceManager, context: Context?) : SequencerTask(context) {

    override fun execute() {
        deviceManager.deregisterDevice(object : DeviceCallback {
            override fun onSuccess() {
                taskComplete()
            }

            override fun onFailure() {
                taskComplete()
            }
        })
    }
}

package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Checks the device's status with the service (the [statusCheck] call); the task ends either way,
 * and [callback] is told of the outcome.
 */
class DeviceStatusCheck(
    context: Context?,
    private val statusCheck: rx.Completable,
) : SequencerTask(context) {

    /** Told the outcome of the check. */
    interface Callback {
        fun onSuccess()
        fun onFailure(error: Throwable)
    }

    @JvmField
    var callback: Callback? = null

    override fun execute() {
        val retryHandler = DataSourceRetryHandler(this, 6) as rx.functions.Action1<Throwable>
        statusCheck.subscribe({
            Logger2.getInstance().debug("DeviceStatusCheck", "device status check passed")
            callback?.onSuccess()
            taskComplete()
        }, { error: Throwable ->
            callback?.onFailure(error)
            retryHandler.call(error)
        })
    }
}

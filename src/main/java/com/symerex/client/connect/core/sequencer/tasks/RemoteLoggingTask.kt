package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Login step: turns remote logging on, so that the signed-in session's warnings and errors are
 * kept for problem reports. Finishing it again later is harmless.
 */
class RemoteLoggingTask(context: Context?) : SequencerTask(context) {

    override fun execute() {
        RemoteLoggingManager.INSTANCE.start()
        taskComplete()
    }
}

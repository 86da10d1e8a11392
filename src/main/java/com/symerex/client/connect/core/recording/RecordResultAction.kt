package com.symerex.client.connect.core.recording

import actions.ActionCallback
import functions.Action

/**
 * Receives a record request handed over by [SeriesRecordingController.runRecordAction] and runs
 * it now. [kind] tells which record action it was: 0 an episode, 1 record now, 2 a refresh.
 */
class RecordResultAction(
    @JvmField val view: RecordingActionHandler,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val kind: Int
) : ActionCallback {
    override fun call(pending: Any?) {
        (pending as Action).call()
    }
}

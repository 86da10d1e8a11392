package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import functions.Action

/**
 * A record request to run (again), e.g. from the "retry" of an error. Kind 1 works out the
 * record action of [content] anew and runs it.
 */
class RecordingRequest(
    @JvmField val controller: SeriesRecordingController,
    @JvmField val content: ContentData?,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val kind: Int
) : Action {
    override fun call() {
        val target = content ?: return
        controller.handleRecordAction(target, cb)
    }
}

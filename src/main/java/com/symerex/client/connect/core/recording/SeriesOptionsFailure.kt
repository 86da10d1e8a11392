package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import functions.Action

/**
 * Kind 0 runs when the series recording options could not be loaded: the error is shown and
 * "retry" loads them again.
 */
class SeriesOptionsFailure(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val contentData: ContentData
) : rx.functions.Action1<Throwable> {
    override fun call(error: Throwable) {
        val retry = object : Action {
            override fun call() {
                controller.openSeriesOptions(contentData, cb)
            }
        }
        controller.handleRecordingError(error, retry, null)
    }
}

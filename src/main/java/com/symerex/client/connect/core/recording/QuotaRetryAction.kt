package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import functions.Action

/**
 * The "try again" of the quota exceeded message: the quota is read again and, if the recording
 * fits now, the record action runs. Kind 2 retries a record of [contentData].
 */
class QuotaRetryAction(
    @JvmField val controller: SeriesRecordingController,
    @JvmField val contentData: ContentData,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val kind: Int
) : Action {
    override fun call() {
        RecordingManager.fetchQuota()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                if (controller.ensureRecordingQuota(contentData, cb)) {
                    if (kind == 2) controller.recordItem(contentData, cb) else controller.handleRecordAction(contentData, cb)
                }
            }, { error -> controller.handleRecordingError(error, this, null) })
    }
}

package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Completable

/**
 * Deletes the recording of one episode. Kind 12 is the deletion of a series' recordings: a
 * failure marks the shared [flag] and the other deletions go on.
 */
class DeletionFunc(@JvmField val flag: SeriesRecordingController.Flag, @JvmField val kind: Int) :
    rx.functions.Func1<Any?, Completable> {
    override fun call(episode: Any?): Completable {
        val recording = (episode as ContentData?)?.recording ?: return Completable.complete()
        return RecordingManager.performRecordingAction(recording, null, "delete")
            .doOnError(QuotaChangeAction(flag, 0))
            .onErrorComplete()
    }
}

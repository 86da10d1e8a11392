/*
 * An Rx action whose behaviour is chosen by kind. Kind 0 marks a SeriesRecordingController.Flag as
 * errored. Any other kind treats the emitted value as a QuotaChangeEvent and applies it to a
 * RecordingsRefreshPolicyHandler.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.rest.MobiErrorException
import rx.schedulers.Schedulers

class QuotaChangeAction(
    private val target: Any,
    private val kind: Int
) : rx.functions.Action1<Any?> {
    override fun call(obj: Any?) {
        when (kind) {
            0 -> {
                val flag = target as SeriesRecordingController.Flag
                flag.hasError = true
            }
            else -> {
                val handler = target as RecordingsRefreshPolicyHandler
                val quotaChange = obj as QuotaChangeEvent

                // A downgrade clears the cached recordings, series recordings and quota, but only
                // when no sync is already in progress.
                if (quotaChange.changeType == QuotaChangeType.DOWNGRADE && RecordingManager.syncManager.getSyncStatus() != "in_progress") {
                    RecordingManager.recordingCache.resetRecordings()
                    RecordingManager.recordingCache.resetSeriesRecordings()
                    RecordingManager.recordingCache.resetQuota()

                    // The caches are still cleared when refresh is suppressed; only the resync is
                    // skipped.
                    if (handler.refreshPolicy.isRefreshSuppressed()) {
                        return
                    }
                    // The sync runs on the io scheduler with empty subscriber callbacks, so
                    // neither completion nor a translated error has any further effect here.
                    RecordingManager.syncManager.sync()
                        .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { },
                            { }
                        )
                } else if (quotaChange.changeType == QuotaChangeType.UPGRADE && quotaChange.quotaType == QuotaType.ZERO && !handler.ignoreQuotaUpgrade && !quotaChange.isInitialState) {
                    // An upgrade from zero quota is persisted as a preference flag, unless it is
                    // the initial state or the handler ignores upgrades.
                    val preferences = AppPreferences.getInstance().editor
                    preferences.putBoolean("quota_upgraded_from_zero", true)
                    preferences.apply()
                }
            }
        }
    }
}

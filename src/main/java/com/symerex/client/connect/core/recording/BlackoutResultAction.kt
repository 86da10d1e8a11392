package com.symerex.client.connect.core.recording

import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.ToastHelper
import rx.functions.Action1

/**
 * Handles the blackout check of a record action. Kind 0 gets the check's outcome (true when
 * blacked out) for content with several shared airings: a blacked-out program is not recorded,
 * otherwise the record dialog is shown. Kind 1 gets a failed check: the failure is logged and
 * the record action goes on, so the recording service decides.
 */
class BlackoutResultAction<T>(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val contentData: ContentData,
) : Action1<T> {

    /** The handler of a failed blackout check. */
    constructor(contentData: ContentData, cb: RecordActionCallback?, controller: SeriesRecordingController) :
        this(1, controller, cb, contentData)

    override fun call(value: T) {
        if (kind == 0 && value == true) {
            val handler = controller.view
            if (handler != null) {
                ToastHelper.show(handler.context, handler.stringResolver.getString(R.string.alert_record_blackout_message), ToastHelper.Duration.LONG)
            }
            RecordingActionHandler.notifyNotHandled(cb)
            return
        }
        if (kind != 0) {
            Logger2.getInstance().warn(RecordingManager.TAG, "blackout check failed: {}", value)
            if (!controller.ensureRecordingQuota(contentData, cb)) {
                return
            }
        }
        controller.showRecordDialog(contentData, cb)
    }
}

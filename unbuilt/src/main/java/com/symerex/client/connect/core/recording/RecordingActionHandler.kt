package com.symerex.client.connect.core.recording

import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import functions.Action
import localization.Dictionary

/**
 * The screen a [SeriesRecordingController] works for: it shows progress, dialogs and messages
 * for the record actions the controller runs.
 */
interface RecordingActionHandler {
    val context: Context
    val stringResolver: Dictionary

    /** Drops the screen's references; the controller calls it once it is released. */
    fun release()

    /** Blocks the screen while a request runs. */
    fun showProgress()

    fun hideProgress()

    fun showDeletionProgress()

    /** Tells that recording is not available to the account. */
    fun showFeatureDisabled(cb: RecordActionCallback?)

    /** Tells that the recording does not fit the recording time left; [onRetry] tries again. */
    fun showQuotaExceeded(onRetry: Action, cb: RecordActionCallback?)

    fun showSeriesOptions(seriesContent: ContentData, cb: RecordActionCallback?)

    /** Shows the loaded series recording options. */
    fun showSeriesOptions(model: SeriesRecordingModel, cb: RecordActionCallback?)

    /** Shows that the chosen series recording changes are being sent. */
    fun prepare()

    /** Shows the recordings after the series recording changes went through. */
    fun update()

    /** Shows that the series recording changes failed. */
    fun onError(error: Throwable)

    /** Asks for the post-roll padding, starting from [params]; the choice goes to [listener]. */
    fun showPaddingDialog(contentData: ContentData, isSeries: Boolean, params: PaddingParams, listener: PostRollListener)

    companion object {
        /** Tells the callback that the action was not handled. */
        @JvmStatic
        fun notifyNotHandled(cb: RecordActionCallback?) {
            cb?.onRecordingStateChanged(0, false)
        }
    }
}

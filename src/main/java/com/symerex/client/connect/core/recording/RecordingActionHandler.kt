package com.symerex.client.connect.core.recording

import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import functions.Action
import localization.Dictionary

/**
 * A record action controller bound to a screen: it runs the record actions of
 * [SeriesRecordingController] and shows their progress, dialogs and messages. A screen's handler
 * is usually its own [view].
 */
abstract class RecordingActionHandler : SeriesRecordingController() {
    abstract val context: Context
    abstract val stringResolver: Dictionary

    /** The dictionary the screen's texts come from (the same as [stringResolver]). */
    val host: Dictionary
        get() = stringResolver

    /**
     * The handler is its own view: releasing it (at the end of each request, and when its screen
     * closes) ends the progress shown and any request still running; it stays usable for the next
     * action on the same screen.
     */
    override fun release() {
        rxOb?.unsubscribe()
        rxOb = null
        hideProgress()
    }

    /** The dictionary the screen's texts come from (the same as [stringResolver]). */
    val dataProvider: Dictionary
        get() = stringResolver

    /** Tells the user of record action outcomes, with this handler's context and texts. */
    val notifier: RecordingNotifier
        get() = RecordingNotifier(context, stringResolver)

    /** Takes away the progress shown while a request ran (see [hideProgress]). */
    fun clearProgress() {
        hideProgress()
    }

    /** Closes what the screen showed for the action that ended: its progress (see [hideProgress]). */
    fun dismiss() {
        hideProgress()
    }

    /** Tells the user something briefly. */
    fun showToast(message: String) {
        com.symerex.client.connect.core.ui.ToastHelper.show(context, message, com.symerex.client.connect.core.ui.ToastHelper.Duration.LONG)
    }

    /** Blocks the screen while a request runs. */
    abstract fun showProgress()

    abstract fun hideProgress()

    abstract fun showDeletionProgress()

    /** Tells that recording is not available to the account. */
    abstract fun showFeatureDisabled(cb: RecordActionCallback?)

    /** Tells that the recording does not fit the recording time left; [onRetry] tries again. */
    abstract fun showQuotaExceeded(onRetry: Action, cb: RecordActionCallback?)

    abstract fun showSeriesOptions(seriesContent: ContentData, cb: RecordActionCallback?)

    /** Shows the loaded series recording options. */
    abstract fun showSeriesOptions(model: SeriesRecordingModel, cb: RecordActionCallback?)

    /** Shows that the chosen series recording changes are being sent. */
    abstract fun prepare()

    /** Shows the recordings after the series recording changes went through. */
    abstract fun update()

    /** Shows that the series recording changes failed. */
    abstract fun onError(error: Throwable)

    /** Asks for the post-roll padding, starting from [params]; the choice goes to [listener]. */
    abstract fun showPaddingDialog(contentData: ContentData, isSeries: Boolean, params: PaddingParams, listener: PostRollListener)

    companion object {
        /** Set while a record action started from a screen has not finished. */
        @JvmField
        var isActionPending = false

        /** Tells the callback that the action was not handled. */
        @JvmStatic
        fun notifyNotHandled(cb: RecordActionCallback?) {
            cb?.onRecordingStateChanged(0, false)
        }
    }
}

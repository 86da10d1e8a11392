/*
 * Shared base for recording UI actions. Subclasses supply the record, series-options and error
 * flows. This class provides dialog builders whose cancellation reports back to the caller, a long
 * toast, a DVR-required alert and the entry check for series recording. Cancelling any dialog
 * built here reaches notifyCallback, which reports recType 0 with nothing scheduled.
 */
package com.symerex.client.connect.core.recording

import alert.AlertBuilderFactory
import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsFactory
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.BlockedActionNotifier
import com.symerex.client.connect.core.util.ConnectUtils
import com.summitbroadband.tv.platform.R
import localization.Dictionary

/**
 * Convenience class for implementing [RecordingActions].
 */
abstract class RecordingActionHandler2(@JvmField val context: Context) : RecordingActions {
    /**
     * Resolved once at construction from the app's dependency provider and used for localized
     * alert text.
     */
    val dataProvider: Dictionary = AppManager.getDependencyProvider().getDictionary()

    companion object {
        @JvmStatic
        fun notifyCallback(callback: RecordActionCallback?) {
            // A null callback is ignored; otherwise the callback receives recType 0, not
            // scheduled.
            callback?.onRecordingStateChanged(0, false)
        }
    }

    fun createDialogBuilder(callback: RecordActionCallback): AlertBuilderFactory.DialogConfigBuilder {
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        // Cancelling any dialog from this builder still reports to the same callback, so a
        // dismissed dialog completes the caller's flow.
        builder.onCancel = CancelRecordActionListener(this, callback)
        return builder
    }

    fun showToast(message: String) {
        ToastHelper.show(context, message, ToastHelper.Duration.LONG, 24)
    }

    abstract fun showRecordingError()

    fun showDvrRequiredAlert(callback: RecordActionCallback) {
        val builder = createDialogBuilder(callback)
        builder.title = R.string.need_dvr_to_record_alert_title
        // The title and button are given as resource ids, while the message is first resolved to a
        // string through the dictionary.
        builder.message = dataProvider.getString(R.string.add_dvr_to_account_alert_message)
        builder.positiveButton = R.string.rec_alert_ok
        builder.cancelable = true

        builder.positiveListener = RecordingDialogListener(0, this, callback)
        builder.show()
    }

    fun recordSeries(contentData: ContentData?, callback: RecordActionCallback) {
        // When recording is blocked, a notice is shown and the callback is never invoked.
        if (ConnectUtils.isRecordingBlocked()) {
            BlockedActionNotifier.show()
            return
        }
        // A null contentData returns silently without notifying the callback.
        if (contentData != null) {
            val seriesFactory = SeriesRecordingOptionsFactory(AppManager.getDependencyProvider())
            val seriesRecording = SeriesRecordingModel(contentData, seriesFactory)
            showSeriesOptions(seriesRecording, callback)
        }
    }

    abstract fun handleRecordAction(recordingRequest: RecordingRequest, callback: RecordActionCallback)

    abstract fun showSeriesOptions(seriesSettings: SeriesRecordingModel, callback: RecordActionCallback)

    abstract fun recordWithPadding(padding: ContentData, callback: RecordActionCallback)

    abstract fun recordEpisode(liveProgram: ContentData, callback: RecordActionCallback)

    abstract fun recordSeriesWithOptions(options: ContentData, ques: Boolean, context: RecordingOptions, callback: PostRollDurationAction)
}

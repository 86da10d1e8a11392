package com.symerex.client.connect.mobile.recordings

import alert.AlertBuilderFactory
import alert.AlertModel
import android.app.Activity
import android.content.DialogInterface
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.RecordingUtils

/**
 * Asks whether to run the content's record action: record it, or cancel or stop its recording, or
 * manage (or cancel) the series recorded. Confirming runs it (which may ask more, e.g. episode or
 * series); the outcome goes to the callback given to [show], or to [listener] when none is given.
 * Declining or cancelling reports that nothing was recorded.
 */
class RecordDialog(private val activity: Activity, private val listener: RecordingStateListener?) {

    fun show(content: ContentData, callback: RecordingStateListener?) {
        val target = callback ?: listener
        val handler = RecordingsViewFactory(activity, null).createActionHandler(activity)
        val action = handler.getRecordAction(content)
        val done = object : RecordingStateListener {
            override fun onRecordingStateChanged(mode: Int, success: Boolean) {
                handler.release()
                target?.onRecordingStateChanged(mode, success)
            }
        }
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.title = content.title
        builder.messageRes = R.string.record_options_text
        val title = when (action) {
            2 -> R.string.cancel_recording_text
            3 -> R.string.stop_recording_text
            6 -> R.string.manage_recording_button_title
            else -> R.string.start_recording
        }
        // A single episode scheduled is action 6 too: only a series recorded offers its cancel.
        val seriesRecorded = action == 6 && RecordingUtils.hasSeriesRecording(content.seriesId, content.channelId())
        builder.setButtons(title, if (seriesRecorded) R.string.cancel_series_recording_alert_title else -1, R.string.rec_alert_cancel)
        builder.cancelable = true
        builder.setOwnerActivity(activity)
        builder.onCancel = DialogInterface.OnCancelListener { done.onRecordingStateChanged(0, false) }
        builder.listener = object : AlertModel.ButtonCallback {
            override fun onButton(buttonId: Int) {
                when (buttonId) {
                    DialogInterface.BUTTON_POSITIVE -> handler.handleRecordAction(content, done)
                    // The series recorded is cancelled, once the user confirms it.
                    DialogInterface.BUTTON_NEUTRAL -> handler.toggleRecording(content, done)
                    else -> done.onRecordingStateChanged(0, false)
                }
            }
        }
        builder.show()
    }
}

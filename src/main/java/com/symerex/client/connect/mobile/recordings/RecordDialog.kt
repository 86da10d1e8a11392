package com.symerex.client.connect.mobile.recordings

import alert.AlertBuilderFactory
import alert.AlertModel
import android.app.Activity
import android.content.DialogInterface
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStateListener

/**
 * Asks whether to record the content. Confirming runs the record action for it (which may ask
 * more, e.g. episode or series); the outcome goes to the callback given to [show], or to
 * [listener] when none is given. Declining or cancelling reports that nothing was recorded.
 */
class RecordDialog(private val activity: Activity, private val listener: RecordingStateListener?) {

    fun show(content: ContentData, callback: RecordingStateListener?) {
        val target = callback ?: listener
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.title = content.title
        builder.messageRes = R.string.record_options_text
        builder.setButtons(R.string.start_recording, -1, R.string.rec_alert_cancel)
        builder.cancelable = true
        builder.setOwnerActivity(activity)
        builder.onCancel = DialogInterface.OnCancelListener { target?.onRecordingStateChanged(0, false) }
        builder.listener = object : AlertModel.ButtonCallback {
            override fun onButton(buttonId: Int) {
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    val handler = RecordingsViewFactory(activity, null).createActionHandler(activity)
                    handler.handleRecordAction(content, object : RecordingStateListener {
                        override fun onRecordingStateChanged(mode: Int, success: Boolean) {
                            handler.release()
                            target?.onRecordingStateChanged(mode, success)
                        }
                    })
                } else {
                    target?.onRecordingStateChanged(0, false)
                }
            }
        }
        builder.show()
    }
}

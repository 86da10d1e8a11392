package com.symerex.client.connect.core.recording

import android.view.View
import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The click of a record button: the helper's current action handler works out the record
 * action of the content for the screen's [mode] and runs it; the outcome goes to
 * [stateListener].
 */
class RecordingClickListener(
    @JvmField val mode: Int,
    @JvmField val button: Button,
    @JvmField val contentData: ContentData,
    @JvmField val stateListener: RecordingStateListener?,
    @JvmField val helper: RecordingButtonHelper
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val handler = helper.recordingActionHandler
        handler.mode = mode
        handler.handleRecordAction(contentData, stateListener)
    }
}

package com.symerex.client.connect.core.recording

import android.view.View
import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The click of a record button rendered with a title. A disabled action does nothing. A button
 * rendered for all actions ([isRenderAll]) works out the record action again from the content's
 * current state; otherwise the action it was rendered with runs.
 */
class GenreFilterState(
    @JvmField val recordAction: Int,
    @JvmField val mode: Int,
    @JvmField val button: Button,
    @JvmField val contentData: ContentData,
    @JvmField val stateListener: RecordingStateListener?,
    @JvmField val helper: RecordingButtonHelper,
    @JvmField val isRenderAll: Boolean,
    @JvmField val actionEnabled: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!actionEnabled) {
            return
        }
        val handler = helper.recordingActionHandler
        handler.mode = mode
        if (isRenderAll) {
            handler.handleRecordAction(contentData, stateListener)
        } else {
            handler.performRecordAction(recordAction, contentData, stateListener)
        }
    }
}

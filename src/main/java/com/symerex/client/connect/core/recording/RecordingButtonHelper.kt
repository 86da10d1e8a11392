/*
 * Configures a recording button from a content item. A subclass supplies the
 * RecordingActionHandler, whose integer record action picks the button's label, selected state and
 * visibility. A click listener holding the same inputs and this helper is then attached.
 * bindRecordingAction is the general entry point and routes to one of two renderers:
 * bindSelectedState for mode 4, which only toggles selection, or applyButtonState, which sets a
 * text label and hides the button when no label applies. Each bind stores a newly created handler
 * in recordingActionHandler, and resetHandler releases whichever handler was stored last.
 */
package com.symerex.client.connect.core.recording

import access.ContentAccess
import analytics.Analytics
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ClientConfig
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

abstract class RecordingButtonHelper {
    /**
     * Assigned by every bind call and uninitialized until the first one, which is why resetHandler
     * checks it before releasing.
     */
    lateinit var recordingActionHandler: RecordingActionHandler

    public abstract fun createActionHandler(context: Context): RecordingActionHandler

    /**
     * Delegates with the defaults of bindRecordingAction: no explicit action and actions enabled,
     * so the action comes from the handler unless mode is 4.
     */
    public fun bindButton(button: Button, contentData: ContentData, mode: Int, stateListener: RecordingStateListener?) = bindRecordingAction(button, contentData, mode, stateListener)

    public fun resetHandler() {
        // Reading a lateinit property before any bind would throw
        // UninitializedPropertyAccessException, so release is skipped in that case.
        if (this::recordingActionHandler.isInitialized) {
            recordingActionHandler.release()
        }
    }

    public fun bindSelectedState(button: Button, contentData: ContentData, mode: Int, stateListener: RecordingStateListener?) {
        val context = button.context
        val handler = createActionHandler(context)
        this.recordingActionHandler = handler
        handler.mode = mode
        // Actions 1 and 5 give an unselected visible button, and 2, 3, 4 and 6 a selected visible
        // one; every other value, 8 included, hides it.
        when (handler.getRecordAction(contentData)) {
            1, 5 -> {
                button.isSelected = false
                button.visibility = View.VISIBLE
            }
            2, 3, 4, 6 -> {
                button.isSelected = true
                button.visibility = View.VISIBLE
            }
            8 -> button.visibility = View.GONE
            else -> button.visibility = View.GONE
        }
        // The listener is attached even when the branch above hid the button.
        button.setOnClickListener(RecordingClickListener(mode, button, contentData, stateListener, this))
    }

    public fun bindRecordingAction(button: Button, contentData: ContentData, mode: Int,
                                   stateListener: RecordingStateListener? = null,
                                   isActionEnabled: Boolean = true, recordAction: Int = -1) {
        val context = button.context
        val handler = createActionHandler(context)
        this.recordingActionHandler = handler
        handler.mode = mode
        // A positive recordAction from the caller is rendered directly with isRenderAll false,
        // e.g. action 3 in mode 3 shows stop_button_title; zero or the default -1 falls through to
        // the handler's own action.
        if (recordAction > 0) {
            applyButtonState(recordAction, button, contentData, mode, stateListener, isActionEnabled, false)
        } else if (mode == 4) {
            bindSelectedState(button, contentData, mode, stateListener)
        } else {
            applyButtonState(handler.getRecordAction(contentData), button, contentData, mode, stateListener, isActionEnabled, true)
        }
    }

    public fun applyButtonState(recordAction: Int, button: Button, contentData: ContentData, mode: Int,
                                recordingStateListener: RecordingStateListener?, actionEnabled: Boolean,
                                isRenderAll: Boolean) {
        @StringRes
        val titleRes: Int? = when (recordAction) {
            1, 7 -> {
                // Actions 1 and 7 read start_recording unless every condition below holds: not the
                // TV channel store, the enable_play_recordings_ooh flag on, and the content
                // accessible yet absent from the chosen store.
                var recordToWatch = false
                if (!ContentAccess.isTvChannelStore()) {
                    if (Analytics.session.isLive()) {
                        Analytics.trackCustom(R.string.pref_enable_play_recordings_ooh)
                    }
                    if (ClientConfig.get().getBoolean("enable_play_recordings_ooh")) {
                        // Reached only after isTvChannelStore() returned false above, so
                        // restrictedStore is picked unless this second call answers differently.
                        val store = if (ContentAccess.isTvChannelStore()) ContentAccess.unrestrictedStore else ContentAccess.restrictedStore
                        if (!store.contains(contentData) && ContentAccess.canAccess(contentData)) {
                            recordToWatch = true
                        }
                    }
                }
                if (recordToWatch) R.string.record_to_watch_button_title else R.string.start_recording
            }
            5, 9 -> R.string.start_recording
            2 -> if (mode == 3) R.string.cancel_btn else R.string.cancel_recording_text
            3 -> if (mode == 3) R.string.stop_button_title else R.string.stop_recording_text
            4 -> if (mode == 3) R.string.delete_button_title else R.string.delete_record_button_title
            6 -> R.string.manage_recording_button_title
            else -> null
        }
        // An unmapped action yields an empty title, which the visibility check then turns into
        // GONE.
        val title = if (titleRes != null) (AppManager.appComponent as AppComponent).getResourceUtil().getString(titleRes) else ""
        button.text = title
        button.visibility = if (StringUtils.isNotEmpty(title)) View.VISIBLE else View.GONE
        // Clickability and the GenreFilterState listener are set even when the button was just
        // hidden.
        button.isClickable = true
        button.setOnClickListener(GenreFilterState(recordAction, mode, button, contentData, recordingStateListener, this, isRenderAll, actionEnabled))
    }
}

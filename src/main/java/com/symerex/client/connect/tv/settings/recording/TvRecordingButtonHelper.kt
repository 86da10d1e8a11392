package com.symerex.client.connect.tv.settings.recording

import android.content.Context
import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingButtonHelper
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The record buttons of the TV screens: binds them like [RecordingButtonHelper], and also shows
 * whether a card's content is recorded or scheduled and opens the options of a series. Progress
 * shows on [playbackHost]; screens open through [menuNavigator].
 */
open class TvRecordingButtonHelper(
    @JvmField val playbackHost: PlaybackHost?,
    @JvmField val menuNavigator: MenuNavigator?
) : RecordingButtonHelper(), RecordingHandler {

    override fun createActionHandler(context: Context): RecordingActionHandler =
        TvRecordingActionHandler(context, playbackHost, menuNavigator)

    /** Lets go of the handler of the last bound button (for example when the screen closes). */
    fun release() = resetHandler()

    /**
     * Opens the recording options of [series] (a series ContentData); [callback] is told the
     * outcome. Nothing happens before a button was bound, since there is no handler yet.
     */
    fun manageSeries(series: Any?, showOptions: Boolean, callback: Any?) {
        if (series !is ContentData) return
        val handler = try {
            recordingActionHandler
        } catch (notBound: UninitializedPropertyAccessException) {
            return
        }
        val cb = callback as? RecordActionCallback
        if (showOptions) {
            handler.showSeriesOptions(series, cb)
        } else {
            handler.openSeriesOptions(series, cb)
        }
    }

    /**
     * Marks [card] activated while its [content] is recorded or scheduled to record (record
     * actions 2, 3, 4 and 6), so its recording badge shows. [listener] is not used on the TV.
     */
    override fun updateRecordingIndicator(card: Any?, content: ContentData?, listener: Any?) {
        val view = card as? View ?: return
        if (content == null) {
            view.isActivated = false
            return
        }
        val handler = createActionHandler(view.context)
        view.isActivated = handler.getRecordAction(content) in RECORDED_ACTIONS
        handler.release()
    }

    companion object {
        private val RECORDED_ACTIONS = setOf(2, 3, 4, 6)
    }
}

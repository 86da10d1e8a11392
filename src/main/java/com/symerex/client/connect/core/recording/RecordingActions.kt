package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ModalFragment

/**
 * Implemented by the screens that run record actions; [RecordingActionHandler2] is the base
 * class they extend. The screen's presenter view is refreshed, paused, resumed and reloaded with
 * the screen, and the record steps (series details, confirmations, options) are shown by it.
 */
interface RecordingActions {
    fun refresh()

    fun release()

    fun pause()

    fun resume()

    fun reload()

    /** Opens the details of the content's series. */
    fun openSeriesDetails(content: ContentData, listener: RecordingStateListener?)

    /** Records with the chosen options, asking first when [confirm] is set. */
    fun confirmAndRecord(content: ContentData, confirm: Boolean, options: RecordingOptions, postRoll: PostRollDurationAction)

    /** Shows the airings of the content to pick one to play or record. */
    fun showPlaybackOptions(content: ContentData, listener: RecordingStateListener?)

    /** Asks whether to go on although the recording time left may not suffice. */
    fun confirmTimeAvailable(actionSwitch: RecordingActionSwitch, listener: RecordingStateListener?)

    /** Shows a step of the record flow over the screen. */
    fun showModal(modal: ModalFragment)
}

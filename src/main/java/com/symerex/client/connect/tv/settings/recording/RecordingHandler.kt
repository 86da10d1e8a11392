package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.core.datasources.ContentData

/** What a TV card presenter asks of the recording buttons: the recording badge of a card. */
interface RecordingHandler {
    /** Shows or hides [card]'s recording badge for [content]. */
    fun updateRecordingIndicator(card: Any?, content: ContentData?, listener: Any?)
}

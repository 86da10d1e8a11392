package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.symerex.client.connect.core.datasources.ContentData
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when a series recording was cancelled: tells on which channels the series is no longer
 * recorded.
 */
class SeriesCancelRetryAction(
    @JvmField val kind: Int,
    @JvmField val view: RecordingActionHandler,
    @JvmField val data: ContentData,
    @JvmField val channelNames: String?
) : Action {
    override fun call() {
        val message = view.stringResolver.getString(R.string.series_recording_cancelled_message, data.getTitle(), channelNames ?: "")
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
    }
}

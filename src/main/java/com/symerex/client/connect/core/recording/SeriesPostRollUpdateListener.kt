package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.symerex.client.connect.core.datasources.ContentData
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when a series recording's new stop padding was saved and tells the padding now in force
 * for the series.
 */
class SeriesPostRollUpdateListener(
    @JvmField val postRollDuration: Int,
    @JvmField val content: ContentData,
    @JvmField val view: RecordingActionHandler
) : Action {
    override fun call() {
        val message = view.stringResolver.getString(R.string.series_padding_updated_message, content.getTitle(), postRollDuration)
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
    }
}

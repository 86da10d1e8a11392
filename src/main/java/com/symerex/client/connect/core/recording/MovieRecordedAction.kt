package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when a movie's recording was requested: an upcoming movie is scheduled, one on the air
 * now starts recording.
 */
class MovieRecordedAction(@JvmField val view: RecordingActionHandler, @JvmField val upcoming: Boolean) : Action {
    override fun call() {
        val message = view.stringResolver.getString(
            if (upcoming) R.string.movie_recording_scheduled_message else R.string.movie_recording_started_message
        )
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
    }
}

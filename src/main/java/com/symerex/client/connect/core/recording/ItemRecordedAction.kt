package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when a program's recording was requested: an upcoming program is scheduled, one on the
 * air now starts recording.
 */
class ItemRecordedAction(@JvmField val view: RecordingActionHandler, @JvmField val upcoming: Boolean) : Action {
    override fun call() {
        val message = view.stringResolver.getString(
            if (upcoming) R.string.recording_scheduled_message else R.string.recording_started_message
        )
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
    }
}

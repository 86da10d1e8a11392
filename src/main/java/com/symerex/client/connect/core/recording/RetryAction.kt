package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when a record request went through: kind 0 tells that the recording started now, any
 * other kind that it is scheduled.
 */
class RetryAction(@JvmField val kind: Int, @JvmField val view: RecordingActionHandler) : Action {
    override fun call() {
        val message = view.stringResolver.getString(
            if (kind == 0) R.string.recording_started_message else R.string.recording_scheduled_message
        )
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
    }
}

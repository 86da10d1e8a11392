package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when a recording's new stop padding was saved and tells the padding now in force.
 */
class PostRollUpdateListener(@JvmField val postRollDuration: Int, @JvmField val view: RecordingActionHandler) : Action {
    override fun call() {
        val message = view.stringResolver.getString(R.string.recording_padding_updated_message, postRollDuration)
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
    }
}

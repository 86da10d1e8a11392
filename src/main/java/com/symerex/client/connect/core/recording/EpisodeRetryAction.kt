package com.symerex.client.connect.core.recording

import android.widget.Toast
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * Runs when an episode's recording was requested from the guide or the details: kind 0 tells
 * that the episode is scheduled.
 */
class EpisodeRetryAction(@JvmField val view: RecordingActionHandler, @JvmField val kind: Int) : Action {
    override fun call() {
        Toast.makeText(view.context, view.stringResolver.getString(R.string.episode_recording_scheduled_message),
            Toast.LENGTH_LONG).show()
    }
}

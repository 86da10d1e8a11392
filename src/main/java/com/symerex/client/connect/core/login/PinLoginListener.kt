package com.symerex.client.connect.core.login

import app.playback.checks.PlaybackCheck
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import io.reactivex.rxjava3.functions.Action
import parental.ui.ParentalBaseFragment

/**
 * Runs when a step completes, chosen by [kind], on [target]: a playback check that passed (2), the
 * series details of a model that are in (3), or a PIN screen whose PIN was taken (4, 5), which
 * then leaves.
 */
class PinLoginListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Action {

    override fun run() {
        when (kind) {
            2 -> {
                val check = target as PlaybackCheck
                Logger2.getInstance().debug("PLAYBACKSEQUENCE", "{} passed (priority {})", check.javaClass.simpleName, check.priority)
            }
            3 -> (target as SeriesRecordingModel2).loaded = true
            4, 5 -> {
                val fragment = target as ParentalBaseFragment
                if (fragment.isAdded) fragment.parentFragmentManager.popBackStack()
            }
            else -> throw IllegalStateException("no completion step $kind")
        }
    }
}

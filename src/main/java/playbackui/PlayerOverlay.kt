package playbackui

import android.app.Activity
import alert.ErrorAlert
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * The layer over a player where its errors show: once an error alert is closed
 * (ClearFieldsDismissListener kind 19), [playbackController] plays again.
 */
class PlayerOverlay {

    /** Plays again what failed. */
    fun interface PlaybackController {
        fun retry()
    }

    @JvmField
    var playbackController: PlaybackController? = null

    /** Shows the alert of [type] over [activity]; closing it retries the playback. */
    fun showError(activity: Activity, type: ErrorType) {
        ErrorAlert(type).showError(activity, ClearFieldsDismissListener(this, 19))
    }
}

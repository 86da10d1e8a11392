package listeners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.tv.playback.InlinePlayerController

/**
 * Starts inline playback when the view is attached to a window and hides it when detached.
 */
class AttachStateListener(val activity: Activity, val container: ViewGroup,
                          val epgData: EpgChannel, val playbackController: InlinePlayerController
                         ) : View.OnAttachStateChangeListener {

    /**
     * Each attach starts playback again while this listener is still registered.
     */
    override fun onViewAttachedToWindow(v: View) {
        playbackController.startPlayback(activity, container, epgData)
    }

    override fun onViewDetachedFromWindow(v: View) {
        playbackController.hideVideo(container)
        // The listener removes itself on detach, so a later re-attach does not restart playback
        // through it.
        v.removeOnAttachStateChangeListener(this)
    }
}

package player

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.VideoView

/**
 * A screen that plays video in a [VideoView] it is handed once the view is set up: the view fills
 * the fragment's own view.
 */
open class VideoPlayerFragment : Fragment() {

    /** The video view shown, once attached. */
    var videoView: VideoView? = null
        private set

    /**
     * Shows [view] in this fragment, taking it from any parent it had. Throws when the fragment
     * has no view to hold it (not created yet, or gone).
     */
    @Throws(MediaException::class)
    fun attachVideoView(view: VideoView) {
        val container = getView() as? ViewGroup
            ?: throw MediaException("VideoPlayerFragment has no view to show the video in")
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoView = view
    }

    /** Logs a playback failure and tells the user, while the fragment is shown. */
    fun reportPlaybackError(message: String) {
        LogManager.getLogger().error(TAG, message)
        val context = context
        if (context != null && isAdded) {
            ToastHelper.show(context, message, ToastHelper.Duration.LONG)
        }
    }

    companion object {
        const val TAG = "VideoPlayerFragment"
    }
}

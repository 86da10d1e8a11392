package ya

import android.app.Activity
import android.view.View
import com.symerex.client.connect.mobile.playback.MobilePlaybackHandler

/**
 * A mobile screen that plays its content inline: it shows a preview image with a play button
 * until playback starts in its video container, and keeps the handler of that playback.
 */
interface PlaybackScreen {
    /** The activity the screen is shown in, or null once it is gone. */
    val hostActivity: Activity?

    /** The handler of the inline playback, once it was started. */
    var playbackHandler: MobilePlaybackHandler?

    /** The image shown before playback starts. */
    val previewImage: View?

    /** The button that starts playback. */
    val playButton: View?

    /** The view the video plays in. */
    val videoContainer: View?
}

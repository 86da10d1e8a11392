package requests

import android.util.TimingLogger
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A request to play one content item: where playback starts (from the start, at a position or
 * resuming), which checks run before it, and how the start is shown.
 */
open class PlaybackRequest2(@JvmField var content: ContentData?) {
    /** Runs the parental control check before playback. */
    @JvmField var checkParentalControl = true
    /** The request repeats a failed one. */
    @JvmField var isRetry = false
    /** Start position in seconds, used when hasStartPosition is set. */
    @JvmField var startPositionSec = 0L
    @JvmField var hasStartPosition = false
    /** Plays the program from its start (start over). */
    @JvmField var fromStart = false
    /** Resumes where the user stopped watching. */
    @JvmField var resume = false
    /** Catch-up and start-over may be used for the content. */
    @JvmField var catchupAllowed = true
    @JvmField var autoPlay = true
    /** Whether the screens over the playback are put back as they were once it starts. */
    @JvmField var restoreState = false
    /** Whether the content is shown as live TV even when it is not live content. */
    @JvmField var forceLive = false
    /** Resume position in seconds, or 0. */
    @JvmField var resumePosition = 0L
    @JvmField var showDetails = false
    @JvmField var showLoadingScreen = false
    @JvmField var timingLogger: TimingLogger? = null
    /** Starts at once, without asking the user first (the checks still run). */
    @JvmField var forceStart = false
    /** The request was made while the user was away from the home network. */
    @JvmField var outOfHome = com.symerex.client.connect.core.util.ConnectUtils.isOutOfHome()

    /** Where playback starts, in seconds into the program (sets [startPositionSec]). */
    var offset: Long
        get() = startPositionSec
        set(value) {
            startPositionSec = value
            hasStartPosition = true
        }

    /** Start over: the program plays from its start ([fromStart]). */
    var startOver: Boolean
        get() = fromStart
        set(value) {
            fromStart = value
        }

    override fun toString(): String =
        "PlaybackRequest2(content=${content?.id}, fromStart=$fromStart, resume=$resume, start=${if (hasStartPosition) startPositionSec else -1})"
}

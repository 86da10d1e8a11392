package seek

import com.symerex.visualseek.VisualSeek

/**
 * The visual seek state of one playback session: the seek model attached to it with the position
 * and duration it was attached at, the offset of the stream and the id of a seek that waits to be
 * applied.
 */
open class SessionTokenBase {

    /** The seek model attached now, or null. */
    var seekInfo: VisualSeek? = null
        private set

    /** The position (ms) the model was attached at. */
    var position: Long = 0L
        private set

    /** The duration (ms) of the content the model was attached for. */
    var duration: Long = 0L
        private set

    private var offset: Long = 0L
    private var pendingId: String? = null

    /** Attaches the seek model at the position, for content of the duration. */
    open fun attach(seekInfo: VisualSeek, position: Long, duration: Long) {
        this.seekInfo = seekInfo
        this.position = position
        this.duration = duration
    }

    /** Drops the attached seek model and its position. */
    open fun release() {
        seekInfo = null
        position = 0L
        duration = 0L
    }

    /** The offset (ms) of the stream the positions are counted from. */
    fun getOffset(): Long = offset

    fun setOffset(offset: Long) {
        this.offset = offset
    }

    /** The id of the seek that waits to be applied, or null. */
    fun getPendingId(): String? = pendingId

    fun setPendingId(id: String) {
        pendingId = id
    }
}

package playbackstats

import sessioninfo.SessionInfo

/**
 * Timing statistics of the current playback, shown in the diagnostics overlay: when the start was
 * requested and when the stream became ready (ms, 0 while unknown), and the stream session.
 */
class PlaybackStatistics {
    var startTime = 0L
    var readyTime = 0L
    var session: SessionInfo? = null

    /** When the buffering spinner was first shown for this playback (ms, 0 while unset). */
    @JvmField
    var bufferingStart = 0L

    /** When buffering after a stall (rebuffering) was first shown (ms, 0 while unset). */
    @JvmField
    var rebufferingStart = 0L

    /** Time from the start request to ready, or -1 while either is unknown. */
    val startupDuration: Long
        get() = if (startTime > 0 && readyTime >= startTime) readyTime - startTime else -1L

    /** Records the first ready moment of the playback that was started. */
    fun update() {
        val now = System.currentTimeMillis()
        if (startTime == 0L) startTime = now
        if (readyTime == 0L) readyTime = now
    }

    override fun toString(): String = "start=$startTime ready=$readyTime startup=${startupDuration}ms session=$session"
}

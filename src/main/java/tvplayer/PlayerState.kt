package tvplayer

/**
 * State of the TV player that outlives its screens. While [playbackBlocked] is set, background
 * playback is stopped instead of kept (ClearFieldsDismissListener's background playback check).
 */
object PlayerState {
    @JvmStatic
    @Volatile
    var playbackBlocked: Boolean = false
}

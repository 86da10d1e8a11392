package mediasession

/**
 * The screen a session plays on: whether playback may go on there now. A session keeps waiting
 * for a pending program only while the screen is active, which is while playback is allowed.
 */
interface PlaybackPermissionProvider {
    fun isPlaybackAllowed(): Boolean

    fun isActive(): Boolean = isPlaybackAllowed()
}

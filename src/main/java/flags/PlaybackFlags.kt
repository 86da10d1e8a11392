package flags

/** Switches of how the app starts playback, shared by the places that start it. */
object PlaybackFlags {
    /**
     * Playback starts without taking over the screen: the user-experience content is left as it
     * was. Off by default.
     */
    @JvmField
    var silentPlayback: Boolean = false
}

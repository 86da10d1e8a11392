package recording

/**
 * Switches of the TV playback start. Playback checks (sign-in, location, entitlement) run before
 * every playback; [skipPlaybackChecks] is off, and nothing in the app turns it on.
 */
object SeriesRecordingController {

    /** When on, playback starts without the authentication checks. Off: the checks stay in force. */
    @JvmStatic
    @Volatile
    var skipPlaybackChecks: Boolean = false
        private set
}

package breadcrumbs

/**
 * The trail of screens the user went through, one character per screen view (newest last), which
 * goes with crash reports under [TRAIL_KEY]. Screens without a code of their own show as '?'.
 */
object ScreenTrail {

    /** The crash report key of the trail. */
    const val TRAIL_KEY = "screen_trail"

    /** The code of each screen, by the screen name the app logs. */
    @JvmField
    val SCREEN_CODES: Map<String?, Char> = mapOf(
        "Guide" to 'G',
        "Live/Catchup" to 'C',
        "Live/Filtered" to 'F',
        "Media Player" to 'P',
        "Play Options" to 'O',
        "Recording Program Options" to 'R',
        "Manage Recordings/Recorded" to 'M',
        "Manage Recordings/Scheduled" to 'S',
        "Info Overlay" to 'I',
        "Switch Profile" to 'W',
        "Create PIN" to 'N',
        "Settings/Sign Out Confirmation" to 'X'
    )

    /** The codes of the screens viewed so far, oldest first. */
    @JvmStatic
    var trail: String = ""
}

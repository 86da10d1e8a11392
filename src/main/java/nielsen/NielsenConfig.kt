package nielsen

/**
 * The app's Nielsen measurement settings: where the "About Nielsen Measurements" page is. The
 * page is Nielsen's digital measurement privacy statement unless [aboutUrl] is set elsewhere.
 */
class NielsenConfig private constructor() {
    @Volatile
    var aboutUrl: String = DEFAULT_ABOUT_URL

    companion object {
        const val DEFAULT_ABOUT_URL = "https://www.nielsen.com/legal/privacy-statement/digital-measurement/"

        private val INSTANCE = NielsenConfig()

        @JvmStatic
        fun getInstance(): NielsenConfig = INSTANCE

        /** The page shown by the About Nielsen screen. */
        fun getAboutUrl(): String = INSTANCE.aboutUrl
    }
}

package prefs

/**
 * Reads the developer overrides kept in the default preferences under the text of a string
 * resource.
 */
object PreferenceUtils {

    /** The switch under the key; false when it was never set. */
    @JvmStatic
    fun getBoolean(keyResId: Int): Boolean = Preferences.get(keyResId) ?: false

    /** The text under the key, or null when it was never set. */
    @JvmStatic
    fun getString(keyResId: Int): String? = ConfigPreferences.getOverride(keyResId)

    /**
     * The designated market area (DMA) the user chose in the developer settings.
     */
    object DmaPreferences {
        const val KEY = "dma_override"

        /** The chosen DMA id, or null when none is chosen. */
        @JvmStatic
        fun load(): String? = ConfigPreferences.instance().getString(KEY, null)
    }
}

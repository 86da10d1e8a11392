package app.settings

import prefs.ConfigPreferences
import prefs.PreferenceUtils

/**
 * The developer settings seen by the players: whether they are turned on, and their flags.
 */
object Analytics {

    /** Whether the developer settings apply at all. */
    class Settings {
        fun isEnabled(): Boolean = ConfigPreferences.instance().getBoolean(ENABLED_KEY, false)
    }

    const val ENABLED_KEY = "developer_settings_enabled"

    @JvmField
    val settings = Settings()

    /** The developer flag under the key named by the string resource; false when never set. */
    @JvmStatic
    fun readFlag(keyResId: Int): Boolean = PreferenceUtils.getBoolean(keyResId)
}

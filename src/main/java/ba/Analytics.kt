package ba

import com.summitbroadband.tv.platform.R
import prefs.Preferences

/**
 * Developer overrides read by the settings screens. [override] forces the filter of preferred
 * streaming apps on or off, whatever its feature flag says, when it is set in the developer
 * preferences.
 */
object Analytics {

    @JvmField
    val override = Override(R.string.pref_ott_filter_override)

    /** One switch of the developer preferences, which may be unset. */
    class Override(private val keyResId: Int) {
        /** Whether the switch was ever set. */
        fun isSet(): Boolean = Preferences.get(keyResId) != null

        /** The switch; false when unset. */
        fun isEnabled(): Boolean = Preferences.get(keyResId) == true
    }
}

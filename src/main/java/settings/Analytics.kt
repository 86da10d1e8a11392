package settings

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager
import com.summitbroadband.tv.platform.R

/**
 * The app's settings overrides (the debug and config preferences): each is read from the app's
 * default preferences under the key the string resource names.
 */
object Analytics {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** The stored switch under the key named by [keyRes]; null when it was never set. */
    @JvmStatic
    fun getBoolean(keyRes: Int): Boolean? {
        val context = AppManager.context
        val key = context.getString(keyRes)
        val prefs = preferences(context)
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }

    /** The stored text under the key named by [keyRes]; null when it was never set. */
    @JvmStatic
    fun getString(keyRes: Int): String? {
        val context = AppManager.context
        return preferences(context).getString(context.getString(keyRes), null)
    }

    /** A switch group set in the settings, played in place of the client config's. */
    object SwitchGroupOverride {
        @JvmStatic
        fun getValue(): String? = getString(R.string.pref_switch_group_override)
    }

    /** The settings' own choice about dynamic ad insertion, which replaces the client config's when set. */
    object DaiSettings {
        @JvmStatic
        fun isOverridden(): Boolean = getBoolean(R.string.pref_dai_override) != null

        @JvmStatic
        fun isEnabled(): Boolean = getBoolean(R.string.pref_dai_override) == true
    }
}

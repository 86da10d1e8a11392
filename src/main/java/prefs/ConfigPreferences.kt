package prefs

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.symerex.client.connect.core.AppManager

/**
 * The developer overrides of server settings (carrier, host, client id and the like), kept in the
 * default preferences under the text of a string resource.
 */
object ConfigPreferences {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun instance(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppManager.context)

    /** The value set over the setting named by the string resource, or null when none is. */
    @JvmStatic
    fun getOverride(prefKeyRes: Int): String? = instance().getString(AppManager.context.getString(prefKeyRes), null)
}

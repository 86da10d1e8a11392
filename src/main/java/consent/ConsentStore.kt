package consent

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager

/**
 * Where the user's consent choices are kept: one switch per consent key, in the app's private
 * preferences. A choice never made reads as null.
 */
object ConsentStore {
    const val PREFS_NAME = "consent"

    private fun prefs(): SharedPreferences =
        AppManager.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun get(key: String): Boolean? {
        val prefs = prefs()
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }

    @JvmStatic
    fun set(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }
}

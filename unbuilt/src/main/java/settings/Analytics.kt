package settings

import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * The app's settings overrides (the debug and config preferences): each is read from the app's
 * default preferences under the key the string resource names.
 */
object Analytics {

    /** The stored switch under the key named by [keyRes]; null when it was never set. */
    @JvmStatic
    fun getBoolean(keyRes: Int): Boolean? {
        val context = AppManager.context
        val key = context.getString(keyRes)
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }
}

package prefs

import android.content.Context
import storage.CacheKey2

/**
 * Whether analytics may collect, and the store its own settings are kept in. Set when the
 * application is created.
 */
object Analytics {
    @JvmStatic
    lateinit var appContext: Context

    @JvmStatic
    var prefs: CacheKey2? = null

    /** False turns off analytics and crash report collection. */
    @JvmStatic
    var enabled: Boolean = true

    /** The app's default settings file, where the settings screens keep their values. */
    private fun settings() =
        appContext.getSharedPreferences(appContext.packageName + "_preferences", Context.MODE_PRIVATE)

    /** The boolean setting whose key is the text of string [keyRes]; false when unset. */
    @JvmStatic
    fun getBooleanPref(keyRes: Int): Boolean = settings().getBoolean(appContext.getString(keyRes), false)

    /** The whole-number setting whose key is the text of string [keyRes]; 0 when unset. */
    @JvmStatic
    fun getIntPref(keyRes: Int): Int = settings().getInt(appContext.getString(keyRes), 0)
}

/*
 * Keeps string values in one private preferences file named NAME, apart from the app's other
 * preferences.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The analytics settings store: a SharedPreferences file of its own.
 */
class CacheKey2(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    /**
     * Saves with apply, so later reads see the value at once; a null value removes the key.
     */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        const val NAME = "analytics_prefs"
    }
}

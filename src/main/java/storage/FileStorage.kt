package storage

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager

/**
 * A store of small values kept on the device. [kind] picks the file: 0 is the privacy settings
 * (the consents of the settings screens), any other value a file of its own.
 */
class FileStorage(@JvmField val kind: Int) {

    private val preferences: SharedPreferences
        get() = AppManager.getContext().getSharedPreferences(
            if (kind == 0) "privacy_settings" else "file_storage_$kind", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}

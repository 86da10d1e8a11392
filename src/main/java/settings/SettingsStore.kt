package settings

import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * The settings switches of the app's settings screens (the default preferences), read once into
 * memory; [reload] reads them again.
 */
object SettingsStore {

    @Volatile
    private var values: Map<String, *>? = null

    private fun prefs(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** Reads the stored settings again. */
    @JvmStatic
    fun reload() {
        values = HashMap(prefs(AppManager.context).all)
    }

    /** The switch under the key named by resId; null when it was never set. */
    @JvmStatic
    fun getFlag(resId: Int): Boolean? {
        val current = values ?: run {
            reload()
            values!!
        }
        return current[AppManager.context.getString(resId)] as? Boolean
    }
}

package analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import reta.BaseRetaClient

/**
 * The app's analytics breadcrumbs and the Reta event client. Messages are named by string
 * resource; they go to the log and, where Firebase is set up, to the crash reports.
 */
object Analytics {
    private const val TAG = "Analytics"

    /** Whether analytics is on: true once the Reta client is set up. */
    object Tracker {
        @JvmStatic
        fun isEnabled(): Boolean = BaseRetaClient.isInitialized
    }

    /** Sends what the Reta client holds now. */
    class ClientLogger {
        fun flush() {
            BaseRetaClient.getDefault()?.flush()
        }
    }

    @JvmField
    val clientLogger = ClientLogger()

    /** Notes that the setting or feature named by resId was used. */
    @JvmStatic
    fun trackMessage(resId: Int) {
        val name = name(resId)
        Logger2.getInstance().debug(TAG, "track {}", name)
        breadcrumb("track $name")
    }

    /** Notes an error about the setting or feature named by resId. */
    @JvmStatic
    fun logError(resId: Int) {
        val name = name(resId)
        Logger2.getInstance().error(TAG, "error {}", name)
        breadcrumb("error $name")
    }

    /** The stored settings switch under the key named by resId; null when it was never set. */
    @JvmStatic
    fun getBoolean(resId: Int): Boolean? {
        val context = AppManager.context
        val key = context.getString(resId)
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", android.content.Context.MODE_PRIVATE)
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }

    private fun name(resId: Int): String = try {
        AppManager.instance.resources.getResourceEntryName(resId)
    } catch (e: Exception) {
        resId.toString()
    }

    private fun breadcrumb(message: String) {
        try {
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: IllegalStateException) {
            // Firebase is not set up in this process; the log line above is all there is.
        }
    }
}

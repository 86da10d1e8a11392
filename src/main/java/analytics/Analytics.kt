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

        /** Brings the tracker up to date when the app comes back: what the Reta client holds goes out. */
        @JvmStatic
        fun update() {
            if (isEnabled()) BaseRetaClient.getDefault()?.flush()
        }

        /** Sends the events gathered so far (after the guide's channels load): what the Reta client holds goes out. */
        @JvmStatic
        fun report() {
            if (isEnabled()) BaseRetaClient.getDefault()?.flush()
        }
    }

    /** Hands out the analytics, with its session checked first (see [Session.ensureInitialized]). */
    object Provider {
        @JvmStatic
        fun get(): Analytics {
            Session.ensureInitialized()
            return Analytics
        }
    }

    /** Reports the events gathered so far (before a playback refresh). */
    object Reporter {
        @JvmStatic
        fun report() {
            Logger2.getInstance().debug(TAG, "report")
            BaseRetaClient.getDefault()?.flush()
        }
    }

    /** Sends what the Reta client holds now. */
    class ClientLogger {
        fun flush() {
            BaseRetaClient.getDefault()?.flush()
        }

        companion object {
            /** Whether [start] ran: events are being sent since then. */
            @Volatile
            @JvmStatic
            var started = false
                private set

            /** Starts sending: what the Reta client held so far goes out now. */
            @JvmStatic
            fun start() {
                started = true
                BaseRetaClient.getDefault()?.flush()
            }
        }
    }

    @JvmField
    val clientLogger = ClientLogger()

    /** The analytics session that events and region reads are tied to. */
    object Session {
        /**
         * Checks that the Reta client is set up before a caller relies on the session; when it is
         * not, the gap is logged once, since events sent before then are lost.
         */
        @JvmStatic
        fun ensureInitialized() {
            if (!BaseRetaClient.isInitialized && !warned) {
                warned = true
                Logger2.getInstance().warn(TAG, "analytics session used before the Reta client was set up")
            }
        }

        @Volatile
        private var warned = false

        /** True while events reach the Reta client (it is set up). */
        @JvmStatic
        fun isLive(): Boolean = BaseRetaClient.isInitialized
    }

    /** The analytics session. */
    @JvmStatic
    val session: Session
        get() = Session

    /** Notes a custom event named by resId. */
    @JvmStatic
    fun trackCustom(resId: Int) {
        val name = name(resId)
        Logger2.getInstance().debug(TAG, "custom {}", name)
        breadcrumb("custom $name")
    }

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

    /** The stored settings value under the key named by resId (see [getBoolean]). */
    @JvmStatic
    fun getPreference(resId: Int): Boolean? = getBoolean(resId)

    /** The stored config switch under the key named by resId (see [getBoolean]). */
    @JvmStatic
    fun getConfigValue(resId: Int): Boolean? = getBoolean(resId)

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

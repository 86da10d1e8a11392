package app.analytics

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import app.core.AppComponent

/**
 * The analytics calls of the TV screens: stored settings switches, the flush of the event client
 * and the region (DMA) the events are tagged with.
 */
object Analytics {
    private const val TAG = "Analytics"

    /** The stored settings switch under the key named by resId; null when it was never set. */
    @JvmStatic
    fun getPreference(resId: Int): Boolean? = analytics.Analytics.getBoolean(resId)

    /** The event client of the app. */
    object ClientLogger {
        /** Sends the events held so far. */
        @JvmStatic
        fun report() {
            analytics.Analytics.clientLogger.flush()
        }
    }

    /** The region (DMA) the guide and its events belong to. */
    object Dma {
        /** The regions of the last update. */
        @JvmStatic
        var regionIds: List<String> = emptyList()
            private set

        /** Reads the regions the guide shows now, so the next events carry them. */
        @JvmStatic
        fun update() {
            val dependencies = AppManager.dependencies as? AppComponent ?: return
            regionIds = dependencies.getEpgDmaManager().getRegionIds()
            Logger2.getInstance().debug(TAG, "DMA regions {}", regionIds)
        }
    }
}

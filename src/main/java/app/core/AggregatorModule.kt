package app.core

import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * Passing the application context to the aggregator.
 */
class AggregatorModule(appContext: AppManager) {
    /**
     * Stored as a plain Context, though construction requires the AppManager.
     */
    val context: Context = appContext
}

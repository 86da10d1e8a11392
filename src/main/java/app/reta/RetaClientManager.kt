/*
 * Sets up a logging client on top of BaseRetaClient. It opens a Room database by name and wraps it
 * in a DatabaseStore. When a TokenHolder is given, it builds a PubSubRestConnection and a
 * NetworkLogger, and adds that logger both to the inherited loggers and to list2. The stored
 * dispatcher is passed to the store, the connection and the ContextLogger. When no LoggerConfig is
 * passed, a ContextLogger becomes the config, and Builder only gathers settings with their
 * defaults.
 */
package app.reta

import android.content.Context
import app.logging.TaskExecutor
import app.reta.dao.DatabaseStore
import app.util.CoreUtils
import reta.BaseRetaClient
import com.symerex.client.connect.core.AppManager
import com.symerex.client.reta.android.database.RetaRoomDatabase
import com.symerex.client.reta.logger.NetworkLogger
import com.torvatro.kmm.reta.api.TokenHolder
import com.torvatro.kmm.reta.connection.PubSubRestConnection
import com.torvatro.kmm.reta.connection.RetaConnection
import loggers.ContextLogger
import loggers.LoggerConfig

class RetaClientManager(context: Context, dbname: String, listLog: ArrayList<Any>, listLogQueue: ArrayList<Any>, list: ArrayList<Any>, loggerConfig: LoggerConfig?, dispatcher: TaskExecutor, list2: ArrayList<Any>, loggingIsEnabled: Boolean, maxQueueSize: Int, baseConfig: TokenHolder?, queueProcessTimerMillis: Int) : BaseRetaClient(listLog, listLogQueue, list, loggerConfig, dispatcher, list2, loggingIsEnabled, maxQueueSize) {
    var connection: RetaConnection? = null
    val dispatcher: TaskExecutor

    init {
        // Assigned before the try block so the field is set even when database or connection setup
        // throws.
        this.dispatcher = dispatcher
        try {
            val retaSQLDatabase = RetaRoomDatabase.Provider.getDatabase(context, dbname)
            val retaDBStore = DatabaseStore(retaSQLDatabase, this.dispatcher)
            val coreUtils = CoreUtils()
            if (baseConfig != null) {
                // The connection is assigned before the logger is built, so an exception later in
                // the block can leave it non-null without a matching NetworkLogger.
                this.connection = PubSubRestConnection(baseConfig, coreUtils, this.dispatcher)
            }
            // With a null baseConfig the connection stays null, so no network logger is added
            // to either list.
            val retaConnection = this.connection
            if (retaConnection != null) {
                val networkLogger = NetworkLogger(retaDBStore, retaConnection, this, queueProcessTimerMillis)
                this.loggers.add(networkLogger)
                list2.add(networkLogger)
            }
            // Inside the try, so an exception in any earlier step also skips this fallback and
            // config is not set here.
            if (loggerConfig == null) {
                this.config = ContextLogger(context, this.dispatcher)
            }
        } catch (e: Exception) {
            // Setup failures leave the client without a network logger.
        }
    }

    class Builder(appManager: AppManager) {
        var enabled: Boolean = false
        val settings = ArrayList<Any>()
        val listeners = ArrayList<Any>()
        var pubSubSettings: TokenHolder? = null
        var context: Context
        var loggerSettings: LoggerConfig? = null
        var batchSize: Int
        val properties = ArrayList<Any>()
        val options = ArrayList<Any>()
        /**
         * Has no default; reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var logger: TaskExecutor
        var maxEventStoreThreshold: Int


        /**
         * Defaults are a batch size of 10 and a store threshold of 1000 events. When the application context differs from
         * the AppManager, the builder keeps the application context instead.
         */
        init {
            this.context = appManager
            this.batchSize = 10
            this.maxEventStoreThreshold = 1000
            if (appManager.applicationContext != appManager) {
                this.context = appManager.applicationContext
            }
        }
    }
}

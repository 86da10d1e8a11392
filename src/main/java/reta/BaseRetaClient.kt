package reta

import app.logging.TaskExecutor
import loggers.LoggerConfig
import org.json.JSONObject

/**
 * The Reta analytics client: takes event messages, adds the context values of its [config] and
 * hands them to each of its [loggers] (the network logger stores them and sends them in batches
 * of [batchSize]). Clients are registered in [instances]; the app uses the one under "default".
 *
 * @param settings extra settings objects of the client
 * @param listeners told of publish results (see [RetaClientListener])
 * @param properties extra properties of the client
 * @param config context values added to every message
 * @param logger the client's own log
 * @param loggerOptions further event loggers, besides [loggers]
 * @param loggingIsEnabled whether the client writes each message it takes to its own log
 * @param batchSize how many messages are sent at a time
 */
abstract class BaseRetaClient(
    val settings: ArrayList<Any>,
    val listeners: ArrayList<Any>,
    val properties: ArrayList<Any>,
    var config: LoggerConfig?,
    val logger: TaskExecutor,
    val loggerOptions: ArrayList<Any>,
    var loggingIsEnabled: Boolean,
    val batchSize: Int,
) {
    val loggers = ArrayList<RetaEventLogger>()

    /** Takes the message of one event. */
    fun log(eventName: String, message: String) {
        val full = addContext(message)
        if (loggingIsEnabled) {
            logger.debug(TAG, "$eventName: $full")
        }
        for (eventLogger in loggers.toList()) {
            eventLogger.log(eventName, full)
        }
    }

    /** Sends what is waiting now. */
    fun flush() {
        for (eventLogger in loggers.toList()) {
            eventLogger.flush()
        }
    }

    fun notifyPublished(count: Int) {
        listeners.filterIsInstance<RetaClientListener>().forEach { it.onPublished(count) }
    }

    fun notifyPublishFailed(count: Int) {
        listeners.filterIsInstance<RetaClientListener>().forEach { it.onPublishFailed(count) }
    }

    private fun addContext(message: String): String {
        val values = config?.contextValues() ?: return message
        if (values.isEmpty()) {
            return message
        }
        return try {
            val json = JSONObject(message)
            val context = JSONObject()
            for ((key, value) in values) {
                context.put(key, value)
            }
            json.put("context_values", context)
            json.toString()
        } catch (e: Exception) {
            logger.error(TAG, "message is not a JSON object, sent without context", e)
            message
        }
    }

    companion object {
        private const val TAG = "BaseRetaClient"

        /** Registered clients by key; guarded by the BaseRetaClient class. */
        @JvmStatic
        val instances = HashMap<String, BaseRetaClient>()

        @JvmStatic
        val isInitialized: Boolean
            get() = synchronized(BaseRetaClient::class.java) { instances.containsKey("default") }

        /** The client under "default", or null when Reta is not set up. */
        @JvmStatic
        fun getDefault(): BaseRetaClient? = synchronized(BaseRetaClient::class.java) { instances["default"] }
    }
}

/*
 * Sets up the Reta event client once per process and fills the shared logger with app and device
 * details. initialize exits early when Reta is unsupported or already initialized. Otherwise it
 * adds a pub/sub listener, builds a client manager from the builder, registers it under the
 * "default" key, adds a log sink, and sets device and app info. Settings come from remote config
 * (batch size, store threshold, reta_config), an operator asset file, app string resources and the
 * JWT provider's configuration. Exceptions thrown during setup are logged, not rethrown. The
 * companion refreshes app info and maps LogLevel values onto Logger2 calls.
 */
package com.symerex.client.connect.core.log

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.operator.data.OperatorRetaConfig
import com.symerex.client.connect.core.util.ClientConfigResolver
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.reta.exception.RetaException
import com.torvatro.kmm.reta.api.TokenHolder
import com.torvatro.kmm.reta.connection.PubSubRestConnection
import com.torvatro.kmm.reta.log.LogLevel
import app.reta.RetaClientManager
import app.core.AppComponent
import app.reta.jwt.RetaJwtTokenProvider
import app.logging.RetaLogger
import loggers.ContextLogger
import logsink.RetaLogSink
import org.json.JSONObject
import pubsub.PubSubListener
import reta.BaseRetaClient
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread

internal class RetaProxy {
    /**
     * The lock is this instance's monitor, so concurrent calls on one RetaProxy run one at a time;
     * registration in initInstance also locks on the BaseRetaClient class.
     */
    @Synchronized
    fun initialize(appManager: AppManager, enable: Boolean) {
        // Unsupported platforms return with nothing set up and nothing logged.
        if (!ConnectUtils.isRetaSupported()) {
            return
        }

        if (BaseRetaClient.isInitialized) {
            Logger2.getInstance().debug(
                logTag,
                "Reta is already initialized. Can not re-initialize again"
            )

            return
        }

        try {
            val retaClientManagerBuilder = RetaClientManager.Builder(appManager)
            val defaultListener = PubSubListener(appManager)
            // The default listener is added only when no equal listener is already in the
            // builder's list, so repeated builders do not hold duplicate listeners.
            val listeners = retaClientManagerBuilder.listeners
            if (!listeners.contains(defaultListener)) {
                listeners.add(defaultListener)
            }

            // If initInstance throws (bad batch size, missing project id or topic resource,
            // duplicate key), the catch below skips every later step, including device and app
            // info.
            initInstance(retaClientManagerBuilder, enable, appManager)

            checkAndSetVerboseLogging()

            // Device info is filled on a separate thread, so it may land after initialize returns
            // and after the platform and version are set.
            initDeviceInfo(appManager)
            updateAppInfo()

            Logger2.getInstance().retaLogger.setDevicePlatformAndVersion()
        } catch (e: Exception) {
            Logger2.getInstance().error(logTag, "Exception while initializing Reta $e")
        }
    }

    /**
     * Copies settings onto the builder, validates them, constructs the manager, applies an
     * endpoint override, then registers the manager. Any exception here reaches initialize's
     * catch.
     */
    private fun initInstance(
        clientManagerBuilder: RetaClientManager.Builder,
        enableAutomaticFlush: Boolean,
        appManager: AppManager,
    ) {
        val logger = PlatformLogger(this)
        val retaLogger = RetaLogger(logger)
        // enableAutomaticFlush controls only the logger; the builder's own enabled flag is set to
        // false below in every case.
        retaLogger.enabled = enableAutomaticFlush

        val remoteConfig = (AppManager.dependencies as AppComponent).remoteConfig
        // The builder check below rejects this value. For example, 500 passes, while 0 or 1500
        // throws IllegalStateException.
        val batchSize = remoteConfig.getInt("reta_batch_size")

        clientManagerBuilder.enabled = false
        clientManagerBuilder.logger = retaLogger
        clientManagerBuilder.batchSize = batchSize
        clientManagerBuilder.loggerSettings = ContextLogger(appManager, retaLogger)

        val jwtTokenProvider = RetaJwtTokenProvider(appManager, retaLogger)
        // Both lookups can throw: a missing topic resource fails inside getString, and a missing
        // project id fails in getProjectId.
        val topicId = getPubsubTopic(appManager)
        val projectId = getProjectId(jwtTokenProvider)
        val tokenConnectionConfig =
            TokenHolder(
                projectId = projectId,
                topicId = topicId,
                jwtTokenProvider = jwtTokenProvider,
            )

        clientManagerBuilder.pubSubSettings = tokenConnectionConfig
        clientManagerBuilder.maxEventStoreThreshold = remoteConfig.getInt("reta_max_event_store_threshold")

        // This accepts any nonzero value up to 1000.
        check(clientManagerBuilder.batchSize != 0 && clientManagerBuilder.batchSize <= 1000) {
            "Batch size should be between than 0 - 1000"
        }
        check(clientManagerBuilder.pubSubSettings != null) {
            "Cannot create instance without a valid PubSubSettings"
        }
        // The manager is built directly from the builder's fields after the checks, so it receives
        // the values set above.
        val clientManager =
            RetaClientManager(
                clientManagerBuilder.context,
                "",
                clientManagerBuilder.settings,
                clientManagerBuilder.listeners,
                clientManagerBuilder.properties,
                clientManagerBuilder.loggerSettings,
                clientManagerBuilder.logger,
                clientManagerBuilder.options,
                clientManagerBuilder.enabled,
                clientManagerBuilder.batchSize,
                clientManagerBuilder.pubSubSettings,
                clientManagerBuilder.maxEventStoreThreshold,
            )
        // The client config's reta_config may name the collector the events are published to.
        clientRetaConfig()?.optString("endpoint")?.takeIf { it.isNotEmpty() }?.let { (clientManager.connection as? PubSubRestConnection)?.endpoint = it }
        // only one instance may be registered under the default key
        synchronized(BaseRetaClient::class.java) {
            // The check and insert run inside the class lock, so two callers cannot both register
            // under "default"; the second one gets a RetaException.
            val instances = BaseRetaClient.instances
            if (instances.containsKey("default")) {
                throw RetaException("Instance already initialized for given key")
            }
            instances["default"] = clientManager
        }
    }

    /**
     * Reads project_id from the provider's cached configuration, loads the configuration at most
     * once if the value is missing, then throws if it is still absent.
     */
    private fun getProjectId(jwtTokenProvider: RetaJwtTokenProvider): String {
        var projectId = jwtTokenProvider.configuration?.get(
            "project_id",
        )
        if (projectId == null) {
            jwtTokenProvider.loadConfiguration()
            projectId =
                jwtTokenProvider.configuration?.get(
                    "project_id",
                )
        }
        return projectId ?: throw Exception("error fetching project id")
    }

    /**
     * Resolves the topic in a fixed order: the operator's reta_config.json (only when
     * operator-managed and the asset exists), then reta_config.pubsub_topic_id from remote config,
     * then a string resource. A null or empty result at each step falls through to the next one.
     */
    private fun getPubsubTopic(appManager: AppManager): String {
        var topicId: String? = ""
        if (ConnectUtils.isOperatorManaged()) {
            val assetLoader = (AppManager.dependencies as AppComponent).operatorComponent
            val retaConfig =
                if (assetLoader.hasRetaConfig()) {
                    assetLoader.assets.loader.loadJson(
                        File(File("/data/vendor/mobi/" + "chameleon/assets"), "reta_config.json"),
                        OperatorRetaConfig::class.java,
                    )
                } else {
                    null
                }
            // A null config or null field becomes "", which the next check treats as unset.
            topicId = retaConfig?.pubsub_topic_id ?: ""
        }
        if (topicId.isNullOrEmpty()) {
            // optString returns "" for a missing key, and the whole call is null when reta_config
            // is absent; both cases fall through to the resource lookup.
            topicId = clientRetaConfig()?.optString("pubsub_topic_id")
        }

        if (topicId.isNullOrEmpty()) {
            val operatorName = ""
            // With a blank operator name, the resource name is just pubsub_topic_id.
            val retaPubSubResourceName =
                (if (operatorName.isNotBlank()) operatorName + "_" else "") + "pubsub_topic_id"
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, which initialize catches.
            val defaultTopicId =
                appManager.getString(
                    appManager.resources.getIdentifier(
                        retaPubSubResourceName,
                        "string",
                        appManager.packageName,
                    ),
                )
            return defaultTopicId
        }
        return topicId
    }

    /** The client config's Reta settings (reta_config: pubsub_topic_id, endpoint), or null. */
    private fun clientRetaConfig(): JSONObject? =
        (AppManager.dependencies as AppComponent).remoteConfig.values["reta_config"] as? JSONObject

    /**
     * Registers a RetaLogSink with Logger2 under the name "RetaLogger" when Reta is supported.
     */
    private fun checkAndSetVerboseLogging() {
        val logger = Logger2.getInstance()
        if (ConnectUtils.isRetaSupported()) {
            logger.addLogger("RetaLogger", RetaLogSink())
        }
    }

    private fun initDeviceInfo(appManager: AppManager) {
        // The thread starts immediately. Exceptions raised in it are not caught by initialize's
        // try block.
        thread {
            Logger2.getInstance().retaLogger.setDeviceInfo(appManager, AppManager.deviceType.name)
        }
    }

    companion object {
        /**
         * The third argument is the English display name of the "en" locale, so it is "English"
         * whatever the device locale is.
         */
        fun updateAppInfo() {
            Logger2.getInstance().retaLogger.setAppInfo(
                ClientConfigResolver.resolveCarrier(),
                ClientConfigResolver.buildConfigPath(),
                Locale("en").getDisplayLanguage(Locale.ENGLISH),
            )
        }

        /**
         * Forwards to the matching Logger2 method. VERBOSE goes to trace, and any other level is
         * logged as an error.
         */
        fun logByLevel(
            retaProxy: RetaProxy,
            tag: String,
            message: String,
            logLevel: LogLevel,
        ) {
            when (logLevel) {
                LogLevel.DEBUG -> Logger2.getInstance().debug(tag, message)
                LogLevel.ERROR -> Logger2.getInstance().error(tag, message)
                LogLevel.INFO -> Logger2.getInstance().info(tag, message)
                LogLevel.VERBOSE -> Logger2.getInstance().trace(tag, message)
                LogLevel.WARN -> Logger2.getInstance().warn(tag, message)
                else -> Logger2.getInstance().error(tag, message)
            }
        }
    }

    private val logTag = "RetaProxy"
}

package com.symerex.client.connect.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.util.Log
import app.core.AppComponent
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.tasks.SequenceCallback
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.ClientConfigResolver
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import di.CoreComponentImpl
import di.CoreModule
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import prefs.Analytics
import provider.ProviderInfo

/**
 * The steps of the app's startup, run by [RunSequence] in the order the application gives. Each
 * step does its work when run; a step that needs a server starts the call and lets the startup go
 * on, reporting the outcome to the log.
 */
class AppManagerTasks {

    /** One startup step. */
    abstract class Task {
        abstract fun run()

        open val name: String
            get() = javaClass.simpleName

        companion object {
            /** The application the steps work on. */
            @JvmStatic
            fun getContext(): Context = AppManager.instance

            @JvmStatic
            fun dependencies(): AppComponent = AppManager.dependencies as AppComponent
        }
    }

    /** Runs its steps one after another; a step that throws stops the sequence. */
    class RunSequence(val tasks: List<Task>) : Task() {
        fun start() = run()

        override fun run() {
            for (task in tasks) {
                val started = System.currentTimeMillis()
                try {
                    task.run()
                } catch (e: RuntimeException) {
                    Logger2.getInstance().error(TAG, "startup step ${task.name} failed: {}", e.toString())
                    throw e
                }
                Logger2.getInstance().debug(TAG, "startup step ${task.name} done in ${System.currentTimeMillis() - started} ms")
            }
        }
    }

    /** Crash diagnostics: the lines go to the crash report and the log. */
    class Diagnostics {
        companion object {
            @JvmStatic
            fun log(message: String) {
                Crashlytics.log(message)
                Logger2.getInstance().warn(TAG, message)
            }
        }
    }

    /** Sets up the app's loggers: the level for this build, and the crash report's breadcrumbs. */
    class InitLogger : Task() {
        override fun run() {
            val debuggable = getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            val logger = Logger.getInstance()
            logger.setMinPriority(if (debuggable) Log.VERBOSE else Log.INFO)
            logger.addLogger("crash_breadcrumbs", Logger.Sink { priority, tag, message, _ ->
                if (priority >= Log.INFO) Crashlytics.log("$tag: $message")
            })
            Logger2.getInstance().info(TAG, "logging ready (debuggable={})", debuggable)
        }
    }

    /** Builds the dependency graph and starts following the app's activities. */
    class InitAppComponents : Task() {
        override fun run() {
            val app = AppManager.instance
            AppManager.component = CoreComponentImpl(CoreModule(app))
            AppManager.initDependencies()
            val lifecycle = AppLifecycle(app)
            AppManager.appLifecycle = lifecycle
            AppManager.lifecycle = lifecycle
            app.registerActivityLifecycleCallbacks(lifecycle.lifecycleCallbacks)
        }
    }

    /** Loads the client configuration from the app's files and the cached server copy. */
    class LoadConfig : Task() {
        override fun run() {
            val config = dependencies().clientConfig()
            config.loadLocal(getContext())
            Logger2.getInstance().info(TAG, "client config loaded: {} keys", config.values.size)
        }
    }

    /** Reads the current network and follows its changes. */
    class CheckNetwork : Task() {
        override fun run() {
            val networkManager = dependencies().getNetworkManager()
            networkManager.start(getContext())
            networkManager.addNetworkListener(NetworkLossAlert())
            Logger2.getInstance().info(TAG, "network connected: {} ({})", networkManager.isConnected, networkManager.networkType)
        }
    }

    /** Tells the user when the network is lost; the alert closes by itself once it is back. */
    class NetworkLossAlert : com.symerex.client.connect.core.util.NetworkManager.NetworkListener {
        override fun onDisconnected() {
            alert.ErrorAlert.Builder(com.symerex.client.connect.core.ui.alert.ErrorType.NETWORK_ERROR).build().apply { closeOnConnect = true }.show()
        }
    }

    /** Sends crashes to the crash reporter with the memory and thread figures of the moment. */
    class InitCrashReporter : Task() {
        override fun run() {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            if (previous is CrashHandler) return
            val fallback = previous ?: Thread.UncaughtExceptionHandler { _, _ -> }
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Diagnostics(), fallback))
            Crashlytics.setCustomKey("device_type", AppManager.deviceType.name)
        }
    }

    /** Opens the caches kept on disk: the API response cache and the HTTP cache. */
    class ReadCache : Task() {
        override fun run() {
            val dependencies = dependencies()
            dependencies.clientCacheProvider.get()
            val httpCache = dependencies.httpCacheProvider.get()
            Logger2.getInstance().info(TAG, "http cache at {} holds {} bytes", httpCache.directory.path, httpCache.size())
        }
    }

    /** Opens the app's settings. */
    class LoadSettings : Task() {
        override fun run() {
            val prefs = AppPreferences.init(getContext())
            Logger2.getInstance().info(TAG, "settings loaded: {} entries", prefs.preferences.all.size)
        }
    }

    /** Applies the app's theme, for the kind of device. */
    class LoadTheme : Task() {
        override fun run() {
            getContext().setTheme(if (AppManager.isTv) R.style.AppTheme_Tv else R.style.AppTheme)
        }
    }

    /**
     * Registers where the server and sign-in settings come from (the provider's values, the
     * operator's files, the app's defaults) and the callbacks that supply user credentials.
     */
    class RegisterCredentials(val callbacks: ProviderInfo.CredentialsCallbacks) : Task() {
        override fun run() {
            val context = getContext()
            ProviderInfo.credentialsCallbacks = callbacks
            val operators = dependencies().operatorManager()
            ClientConfigResolver.context = context
            ClientConfigResolver.vidHolder = ProviderInfo(context)
            ClientConfigResolver.operatorData = operators
            ClientConfigResolver.hostConfig = operators.hostConfig()
            ClientConfigResolver.authConfig = operators.authConfig()
            Logger2.getInstance().info(TAG, "server settings: {}", ClientConfigResolver.buildConfigPath())
        }
    }

    /** Starts analytics, collecting only when the user allows it. */
    class InitAnalytics : Task() {
        override fun run() {
            val context = getContext()
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context)
            }
            if (FirebaseApp.getApps(context).isNotEmpty()) {
                FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(Analytics.enabled)
            }
            Crashlytics.setCollectionEnabled(Analytics.enabled)
        }
    }

    /** Starts the image loader. */
    class InitImageLoader : Task() {
        override fun run() {
            val context = getContext()
            val config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build()
            Fresco.initialize(context, config)
        }
    }

    /** Builds the REST connector to the app's servers. */
    class InitNetwork : Task() {
        override fun run() {
            val connector = dependencies().restConnectorProvider.get()
            Logger2.getInstance().info(TAG, "REST connector ready for {}", connector.settings.host)
        }
    }

    /** Makes the playback launcher that starts players for the content the user picks. */
    class SetupPlayer : Task() {
        override fun run() {
            val launcher = app.core.CoreServiceProvider(app.core.AppModule(AppManager.instance), 2).get()
            Logger2.getInstance().debug(TAG, "playback launcher: {}", launcher.javaClass.simpleName)
        }
    }

    /** Reads whether the client config turns ads (the IMA SDK) on; the ad service itself is not part of the app. */
    class SetupAds : Task() {
        override fun run() {
            val enabled = dependencies().clientConfig().values["enable_ima_sdk"] as? Boolean ?: false
            AppPreferences.getInstance().editor.putBoolean("ads_enabled", enabled).apply()
        }
    }

    /** Starts the usage session that analytics events carry. */
    class SetupTracking : Task() {
        override fun run() {
            val sessionId = com.symerex.client.connect.core.lifecycle.LifecycleSessionHolder.getInstance().getSessionId()
            Crashlytics.setCustomKey("session_id", sessionId)
        }
    }

    /** Makes the push client that the server's messages arrive through. */
    class SetupPush : Task() {
        override fun run() {
            try {
                app.core.CoreServiceProvider(app.core.AppModule(AppManager.instance), 0).get()
            } catch (e: IllegalArgumentException) {
                // The push endpoint setting does not name an IoT endpoint: the app runs without push.
                Logger2.getInstance().warn(TAG, "push not set up: {}", e.message)
            }
        }
    }

    /** Reads the deep link scheme the app answers to. */
    class SetupDeepLinks : Task() {
        override fun run() {
            val scheme = getContext().getString(R.string.scheme)
            AppPreferences.getInstance().editor.putString("deep_link_scheme", scheme).apply()
        }
    }

    /** Opens the stored data of the signed-in user's personalization. */
    class SetupStorage : Task() {
        override fun run() {
            dependencies().prefsModelProxy().selectModel(getContext())
        }
    }

    /** Restores the signed-in session, if there is one. */
    class SetupSession : Task() {
        override fun run() {
            val auth = dependencies().authController()
            Logger2.getInstance().info(TAG, "session restored: authenticated={}", auth.isAuthenticated)
            // The app is not used signed out: a sign-out restarts it to the login screen.
            com.symerex.client.connect.core.sequencer.tasks.ForceLoginMonitorHolder.start(dependencies().getLoginController())
            (dependencies() as di.AppComponentImpl).ipCheckerProvider.get().enable()
            AppManager.appLifecycle.addListener(DeviceForegroundCheck())
        }
    }

    /**
     * Coming back to the foreground, the signed-in device is checked again: an account that has
     * meanwhile no device slot left for it is signed out with the device-limit alert.
     */
    class DeviceForegroundCheck : com.symerex.client.connect.core.lifecycle.AppLifecycleListener {
        override fun onForeground(fromBackground: Boolean, fromRestart: Boolean) {
            val dependencies = Task.dependencies()
            if (!fromBackground || !dependencies.authController().isAuthenticated || !dependencies.clientConfig().getBoolean("enable_device_status_check")) return
            val helper = dependencies.providers.deviceManagerHelperProvider.get()
            val check = rx.Completable.fromEmitter { emitter ->
                helper.checkDevice(com.symerex.client.connect.core.device.DeviceManagerHelper.SequenceType.FOREGROUND, object : com.symerex.client.connect.core.device.DeviceCheckCallback {
                    override fun onSuccess() = emitter.onCompleted()
                    override fun onFailure(ex: Throwable) = emitter.onError(ex)
                })
            }
            com.symerex.client.connect.core.sequencer.tasks.DeviceStatusCheck(Task.getContext(), check).toCompletable().onErrorComplete().subscribe()
        }

        override fun onBackground(fromRestart: Boolean) {}
    }

    /** Records the start of this run in the settings. */
    class SetupPrefs : Task() {
        override fun run() {
            val prefs = AppPreferences.getInstance()
            val launches = prefs.preferences.getInt("launch_count", 0) + 1
            prefs.editor.putInt("launch_count", launches).putLong("last_launch_time", TimeUtil.currentTimeMillis()).apply()
        }
    }

    /** Re-reads the time zone so that guide times show in the device's current one. */
    class SetupSync : Task() {
        override fun run() {
            TimeUtil.refresh()
        }
    }

    /** Starts the sequencer tasks of the startup sequence. */
    class StartServices : Task() {
        override fun run() {
            AppManager.appLifecycle.startupSequence.start()
        }
    }

    /** Loads the user's profiles when signed in. */
    class LoadProfile : Task() {
        override fun run() {
            if (!dependencies().authController().isAuthenticated) return
            dependencies().getProfileManager().loadProfilesCompletable()
                .subscribe({ Logger2.getInstance().info(TAG, "profiles loaded") },
                    { e -> Logger2.getInstance().error(TAG, "profiles not loaded: {}", e.toString()) })
        }
    }

    /** Marks the application part of the startup done. */
    class FinishStartup : Task() {
        override fun run() {
            AppManager.appVersion = AppManager.appInfo.appVersion
            Logger2.getInstance().info(TAG, "{} {} started", AppManager.appName, AppManager.appVersion)
        }
    }

    /** Applies the language the user chose in the app, if any, to the app's resources. */
    class LoadLocale : Task() {
        override fun run() {
            dependencies().internalCredentialsManager().dictionaryState.setLanguage(Locale.getDefault().language)
            val language = AppPreferences.getInstance().preferences.getString("app_language", null) ?: return
            val context = getContext()
            val locale = Locale.forLanguageTag(language)
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            dependencies().internalCredentialsManager().dictionaryState.setLanguage(locale.language)
        }
    }

    /** Loads the client configuration from the server over the bundled one. */
    class LoadRemoteConfig : Task() {
        override fun run() {
            dependencies().clientConfig().initialize(getContext(), object : SequenceCallback {
                override fun onCompleted() {
                    Logger2.getInstance().info(TAG, "remote client config loaded")
                    // Reta reads its batch size and settings from the remote config.
                    com.symerex.client.connect.core.log.RetaProxy().initialize(AppManager.instance, Analytics.enabled)
                }

                override fun onError(throwable: Throwable) {
                    Logger2.getInstance().error(TAG, "remote client config not loaded: {}", throwable.toString())
                }
            })
        }
    }

    /** Warns when this app version is older than the oldest one the client config supports. */
    class CheckVersion : Task() {
        override fun run() {
            val minimum = (dependencies().clientConfig().values["min_supported_version_code"] as? Number)?.toLong() ?: return
            if (AppManager.appInfo.versionCode in 1 until minimum) {
                val builder = alert.AlertBuilderFactory.DialogConfigBuilder()
                builder.messageId = R.string.update_required_message
                builder.positiveButtonId = R.string.ok
                builder.show()
            }
        }
    }

    /** Refreshes the purchasable offers and the user's purchases. */
    class LoadCatalog : Task() {
        override fun run() {
            com.symerex.client.vending.VendingManager.getInstance().refresh()
                .subscribe({ Logger2.getInstance().info(TAG, "offers and purchases refreshed") },
                    { e -> Logger2.getInstance().error(TAG, "offers not refreshed: {}", e.toString()) })
        }
    }

    /** Reads whether purchases (vending) are on; purchases are made and read through the vending service. */
    class InitBilling : Task() {
        override fun run() {
            val vending = com.symerex.client.vending.VendingManager.getInstance()
            Logger2.getInstance().info(TAG, "vending enabled: {}", vending.state.isEnabled)
        }
    }

    /** Renews the sign-in tokens when they are about to run out. */
    class RefreshToken : Task() {
        override fun run() {
            val auth = dependencies().authController()
            if (!auth.isAuthenticated || auth.hasValidAccessToken()) return
            Completable.fromAction { auth.refreshTokens(false, false) }
                .subscribeOn(Schedulers.io())
                .subscribe({ Logger2.getInstance().info(TAG, "tokens refreshed") },
                    { e -> Logger2.getInstance().error(TAG, "token refresh failed: {}", e.toString()) })
        }
    }

    /** Reads the operator's server and sign-in settings again (they may have been set up since). */
    class LoadOperator : Task() {
        override fun run() {
            val operators = dependencies().operatorManager()
            ClientConfigResolver.hostConfig = operators.hostConfig()
            ClientConfigResolver.authConfig = operators.authConfig()
            Logger2.getInstance().info(TAG, "operator: {}", operators.currentOperator?.operatorName)
        }
    }

    /** Makes the device manager that registers this device with the account. */
    class InitDeviceManager : Task() {
        override fun run() {
            (AppManager.dependencies as di.AppComponentImpl).deviceManagerProvider.get()
        }
    }

    /** Reports how long the startup took. */
    class ReportStartup : Task() {
        override fun run() {
            val millis = System.currentTimeMillis() - AppManager.startTimeMillis
            Crashlytics.setCustomKey("startup_ms", millis.toString())
            Logger2.getInstance().info(TAG, "startup took {} ms", millis)
        }
    }

    companion object {
        const val TAG = "Startup"
    }
}

package com.symerex.client.connect.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.analytics.FirebaseAnalytics
import com.symerex.client.auth.IdmPlugin
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.Overrides
import com.symerex.client.connect.core.extensions.AppExtension
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.mobiidm.MobiIdmPlugin
import com.symerex.client.connect.core.login.mobiidm.SinglePassIdmPlugin
import com.symerex.client.connect.core.sequencer.task.SequencerTaskFactory
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.DeviceUtils
import com.symerex.client.util.ServerClock
import com.summitbroadband.tv.platform.R
import config.ClientOverride
import app.core.AggregatorModule
import app.core.AppComponent
import di.AppComponentImpl
import di.CoreComponent
import di.CoreComponentImpl
import app.core.RestModule
import overrides.DeviceOverride
import overrides.ProfileOverride
import overrides.SessionOverride
import prefs.Analytics
import registry.ExtensionsHolder
import rx.Completable
import storage.CacheKey2
import app.support.AppHelpers

/**
 * Base [Application] class of the app.
 */
abstract class AppManager : Application() {

    /** The channel lineup of the running app. */
    fun getChannelStore(): com.symerex.client.connect.core.epg.EpgChannelManager = bootstrap.getEpgService()

    /** The channel lineup of the running app, as the alert listeners name it. */
    fun getEpgChannelManager(): com.symerex.client.connect.core.epg.EpgChannelManager = getChannelStore()

    /** The behaviour switches of the running app. */
    fun getFeatures(): Features = features

    private val features = Features()

    companion object {
        @JvmStatic lateinit var instance: AppManager

        @JvmStatic lateinit var component: CoreComponent

        @JvmField var dependencies: AppComponent? = null

        @JvmStatic lateinit var bootstrap: AppServices

        /** The same services as [bootstrap], under the name some callers use. */
        lateinit var services: AppServices

        /** The same services as [bootstrap], under the name the live screen's cards use. */
        lateinit var bootstrapService: AppServices

        /** The same services as [bootstrap], read for the data kept on the device ([AppServices.getDao]). */
        lateinit var dataSources: AppServices

        /** The services that give the guide (see [AppServices.getGuide]); the same as [bootstrap]. */
        val epgManager: AppServices
            get() = bootstrap

        /** The services that give the guide (see [AppServices.epgRepository]); the same as [bootstrap]. */
        val epgProvider: AppServices
            get() = bootstrap

        /** The services that give the channel lineup (see [AppServices.getChannels]); the same as [bootstrap]. */
        val epg: AppServices
            get() = bootstrap

        @JvmStatic var appVersion: String? = null

        @JvmStatic var appName: String = ""

        /** When this process's application was created, for the startup time report. */
        @JvmStatic var startTimeMillis: Long = 0L

        /** The app's graph, also reachable under this name once initDependencies has run. */
        lateinit var appComponent: AppComponent

        /** The app's graph under the other names some callers use; set with [dependencies]. */
        lateinit var applicationComponent: AppComponent

        lateinit var epgComponent: AppComponent

        /** The REST connector to the app's servers. */
        @JvmStatic fun restConnector(): com.symerex.client.rest.MobiRestConnector = bootstrap.getMobiRestConnector()

        @JvmStatic fun getDependencyProvider(): AppComponent = dependencies!!

        @JvmStatic fun getDependencies(): AppComponent? = dependencies

        /** Function forms of the properties below, for the callers that use them. */
        @JvmStatic fun getContext(): Context = context

        @JvmStatic fun getCurrentActivity(): Activity? = currentActivity

        @JvmStatic fun getDeviceType(): DeviceType = deviceType

        @JvmStatic fun isMobile(): Boolean = isMobile

        @JvmStatic fun isTv(): Boolean = isTv

        /**
         * Whether a deleted recording asks the screens for the refresh that also clears blacked-out
         * recordings (REFRESH_ON_BLACKED_OUT_RECORDING_DELETED) instead of the plain REFRESH_UI; the
         * client configuration's blackout_refresh_enabled switch, off by default.
         */
        @JvmStatic fun isBlackoutRefreshEnabled(): Boolean =
            com.symerex.client.connect.core.featureflags.FeatureFlags.isEnabled("blackout_refresh_enabled")


        @Volatile private var shuttingDown = false

        /** True once the application is terminating. */
        @JvmStatic fun isShuttingDown(): Boolean = shuttingDown

        /** The app's activity lifecycle, under its shorter name; set with [appLifecycle]. */
        @JvmStatic lateinit var lifecycle: AppLifecycle

        @JvmStatic lateinit var appLifecycle: AppLifecycle
        @JvmStatic lateinit var appInfo: AndroidAppInfo

        /**
         * Uses the context from the dependency graph once initDependencies has run. Before that it
         * falls back to the Application instance.
         */
        @get:JvmName("contextValue") val context: Context
            get() {
                val d = dependencies
                return if (d != null) (d as AppComponentImpl).coreModule.contextProvider.get() else instance
            }

        @get:JvmName("currentActivityValue") val currentActivity: Activity?
            get() = appLifecycle.currentActivity

        /**
         * Like the other device getters, this casts dependencies to AppComponentImpl, so it needs
         * initDependencies to have run first.
         */
        @get:JvmName("deviceTypeValue") val deviceType: DeviceType
            get() = (dependencies as AppComponentImpl).deviceInfo().deviceType

        @get:JvmStatic val deviceModel: String
            get() = (dependencies as AppComponentImpl).deviceInfo().modelName()

        @get:JvmStatic val deviceTypeName: String
            get() {
                val deviceInfo = (dependencies as AppComponentImpl).deviceInfo()

                return deviceInfo.context.getString(if (deviceInfo.isTv()) R.string.device_type_tv_media else R.string.device_type)
            }

        @get:JvmStatic val deviceTypeGa: String
            get() {
                val deviceInfo = (dependencies as AppComponentImpl).deviceInfo()

                return deviceInfo.context.getString(if (deviceInfo.isTv()) R.string.device_type_ga_tv else R.string.device_type_ga)
            }

        /**
         * Requires both component and instance to be assigned. component is lateinit, so reading
         * it earlier throws UninitializedPropertyAccessException.
         */
        @JvmStatic fun initDependencies() {
            val appComponent = AppComponentImpl((component as CoreComponentImpl).coreModule, AggregatorModule(instance), RestModule, AppHelpers())
            dependencies = appComponent
            // The app graph extends the core graph, so from now on the one object serves as both.
            component = appComponent
            this.appComponent = appComponent
            applicationComponent = appComponent
            epgComponent = appComponent
            bootstrap = AppServices(appComponent)
            services = bootstrap
            bootstrapService = bootstrap
            dataSources = bootstrap
        }

        /**
         * Once the startup sequence is INITIALIZED, the sequence's own observable is no longer
         * used. Either way, results are observed on the sequence scheduler's observe scheduler.
         */
        @get:JvmStatic val startupObservable: Completable
            get() = with(appLifecycle.startupSequence) {
                (if (state === AppStartupSequence.SequenceState.INITIALIZED) {
                    Completable.complete()
                } else {
                    observable
                }).observeOn(scheduler.observeScheduler())
            }

        @get:JvmName("isMobileValue") val isMobile: Boolean
            get() = (dependencies as AppComponentImpl).deviceInfo().deviceType == DeviceType.MOBILE

        @get:JvmName("isTvValue") val isTv: Boolean
            get() = (dependencies as AppComponentImpl).deviceInfo().isTv()

        @get:JvmStatic val isTablet: Boolean
            get() = (dependencies as AppComponentImpl).deviceInfo().deviceType == DeviceType.TABLET

        /**
         * @return the [IdmPlugin] matching the configured auth settings.
         */
        @JvmStatic fun createIdmPlugin(): IdmPlugin {
            // The auth config chooses the plugin. Only the non-single-pass plugin takes the device
            // id and the session manager.
            return if (ConnectUtils.isSinglePassIdm((dependencies as AppComponentImpl).authConfig())) {
                SinglePassIdmPlugin()
            } else {
                MobiIdmPlugin(DeviceUtils.getDeviceId(instance), (dependencies as AppComponentImpl).sessionManager(), (dependencies as AppComponentImpl).authConfig())
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        startTimeMillis = System.currentTimeMillis()
        ServerClock.getInstance()
        appName = getString(R.string.app_name)
        // Must be set before discoverExtensions and before any read of context that falls back to
        // instance.
        instance = this
        appInfo = AndroidAppInfo(this)

        val appContext = applicationContext
        Analytics.appContext = appContext
        Analytics.prefs = CacheKey2(appContext)

        // hasEasterEggApp reads Analytics.appContext, so it must come after that assignment above.
        var enabled = true
        if (hasEasterEggApp()) {
            val scheme = Analytics.appContext.getString(R.string.scheme)
            // Only the preference keys are resolved; their stored values are not consulted
            Analytics.appContext.getString(R.string.pref_config_prepopulated_flavors)
            Analytics.appContext.getString(R.string.pref_config_clear_lite_lmao_overrides)
            Analytics.appContext.getString(R.string.pref_config_clear_easter_egg_overrides)
            if (scheme.equals(null)) {
                enabled = false
            }
        }
        Analytics.enabled = enabled

        Overrides.session = SessionOverride(4)
        Overrides.client = ClientOverride(3)
        Overrides.device = DeviceOverride(4)
        Overrides.profile = ProfileOverride(4)

        // Init Firebase
        FirebaseAnalytics.getInstance(this)

        // Runs last, after analytics, overrides and Firebase are set up.
        discoverExtensions()
    }

    /**
     * True only if the package manager finds that package. Any exception, including a missing
     * package, counts as not installed.
     */
    private fun hasEasterEggApp() = try {
        Analytics.appContext.packageManager.getPackageInfo("com.symerex.client.connect.lmao", PackageManager.GET_ACTIVITIES)
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Searches app meta-data for keys of the form com.symerex.client.connect.appextension.<name> whose value is a class name.
     * If the class is found and implements [AppExtension], an instance of it is added to the registered extensions.
     */
    private fun discoverExtensions() {
        // metaData is null when the manifest declares none; the safe calls below then skip
        // discovery entirely.
        val dataBundle = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.metaData
        // Anchored, so containsMatchIn acts as a full match. Exactly one segment may follow
        // "appextension.": "...appextension.cast" matches, "...appextension.a.b" does not.
        val customKeyPattern = Regex("^com\\.symerex\\.client\\.connect\\.appextension\\.[^.]+$")

        dataBundle?.keySet()?.filter { customKeyPattern.containsMatchIn(it) }?.forEach { key ->
            dataBundle.getString(key)?.let { className ->
                try {
                    // Extension classes need an accessible no-argument constructor. Only
                    // ClassNotFoundException is caught here.
                    val cls = Class.forName(className)
                    if (AppExtension::class.java.isAssignableFrom(cls)) {
                        ExtensionsHolder.extensions.add(cls.newInstance() as AppExtension)
                        Logger2.getInstance().info("ExtensionRegistry", "registered extension $className")
                    } else {
                        Logger2.getInstance().warn("ExtensionRegistry", "class $className not an AppExtension class")
                    }
                } catch (e: ClassNotFoundException) {
                    Logger2.getInstance().error("ExtensionRegistry", "$e")
                }
            } ?: Logger2.getInstance().warn("ExtensionRegistry", "appextension metadata value $key not a class name!")
        }
    }

    override fun onTerminate() {
        shuttingDown = true
        // appLifecycle is lateinit and must have been assigned before termination.
        unregisterActivityLifecycleCallbacks(appLifecycle.lifecycleCallbacks)

        Fresco.shutDown()

        super.onTerminate()
    }

    /** The app's startup sequence. */
    val startupSequence: AppStartupSequence
        get() = appLifecycle.startupSequence

    abstract fun getSequencerTaskFactory(): SequencerTaskFactory
    /**
     * Subclasses provide an [AuthenticationInfo].
     */
    abstract fun getAuthenticationInfo(): AuthenticationInfo?

    /** The recently watched content of the user (the app graph's personalization model). */
    fun getRecentsRepository() = getDependencyProvider().getRecentsRepository()
}

/*
 * Wires the app's services into the inherited core graph. The init block assigns one provider per
 * service, and most are wrapped in SingletonProvider, so each service is built on its first get
 * and then reused. Services reach each other through their providers, so asking for one builds the
 * chain under it once. For example, the first epgChannelManagerProvider.get() builds the guide
 * API, login controller, location info, DMA manager and profile manager it needs, each once.
 * Providers handed to a factory as arguments are read when the init line runs, so each must be
 * assigned above the line that passes it; lambdas read theirs only when first called.
 */
package di

import android.content.Context
import app.core.AggregatorModule
import app.core.AppComponent
import app.core.AppModule
import app.core.AuthSources
import app.core.CacheAndIpProvider
import app.core.CoreServiceProvider
import app.core.LocationDataProvider
import app.core.LocationServiceProvider
import app.core.RecordingLoginProvider
import app.core.RestModule
import app.core.RestSettingsProvider
import app.core.RestUrlCacheProvider
import app.media.url.MediaUrlResolver
import app.personalization.PrefsModelProxy
import app.support.AppHelpers
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.dependency.RestConnectorProvider
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.epg.EpgChannelManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationInfo
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.createAuthController
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import javax.inject.Provider
import localization.Dictionary
import strings.Dictionary as AppDictionary
import operators.OperatorManager

/**
 * Builds the app's dependency graph from its modules: each service is made on first use and then
 * shared. It extends the core graph, so it also serves where the core graph is asked for.
 */
class AppComponentImpl(
    coreModule: CoreModule,
    val aggregatorModule: AggregatorModule,
    val restModule: RestModule,
    val helpers: AppHelpers
) : AppComponent(coreModule), AppDependencyProvider {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is set
     * before the init block, whose factories receive it.
     */
    val appModule = AppModule(coreModule.application)

    /**
     * Has no initializer; the init block assigns it, and it must be set before the
     * RecordingLoginProvider line, which receives it as an argument.
     */
    val deviceManagerProvider: Provider<DeviceManager>

    /** Re-checks the IP on each network change and reloads the profiles on each token refresh. */
    val ipCheckerProvider: Provider<com.symerex.client.connect.core.login.IPChecker> by lazy {
        // Being lazy, the factory is made on first access, after init has assigned the
        // authControllerProvider and networkManagerProvider it is given.
        SingletonProvider.of<com.symerex.client.connect.core.login.IPChecker>(CacheAndIpProvider(appModule, authControllerProvider, networkManagerProvider, 1))
    }

    init {
        val context: Provider<Context> = coreModule.contextProvider
        contextProvider = context
        // A static assignment for the whole process, made before any provider below can be built.
        DeviceInfo.appContext = coreModule.application
        clientConfigProvider = SingletonProvider.of(CoreServiceProvider(appModule, 1))
        networkManagerProvider = SingletonProvider.of(CoreServiceProvider(appModule, 3))
        appPreferencesProvider = SingletonProvider.of(CoreServiceProvider(appModule, 4))
        deviceInfoProvider = SingletonProvider { DeviceInfo(context.get()) }
        operatorManagerProvider = SingletonProvider { OperatorManager(context.get()) }
        restSettingsProvider = SingletonProvider.of(RestSettingsProvider(restModule, 1))
        // restSettingsProvider is passed by value, which is why it is assigned on the line above;
        // clientCacheProvider depends on clientConfigProvider in the same way.
        mobiRestUrlProvider = SingletonProvider.of(RestUrlCacheProvider(restModule, restSettingsProvider, 0))
        httpCacheProvider = SingletonProvider.of(RestUrlCacheProvider(restModule, context, 1))
        clientCacheProvider = SingletonProvider.of(CacheAndIpProvider(appModule, context, clientConfigProvider, 0))
        profileManagerProvider = SingletonProvider { ProfileManager(context.get()) }
        authControllerProvider = SingletonProvider {
            createAuthController(context.get(), profileManagerProvider.get()) { AppManager.createIdmPlugin() }
        }
        // One singleton backs both restConnectorProvider and restClientProvider, so the two hand
        // out the same connector, and guideApiProvider takes its services from it.
        val connector: Provider<MobiRestConnector> = SingletonProvider {
            RestConnectorProvider(restModule, context, restSettingsProvider, clientCacheProvider, httpCacheProvider, authControllerProvider).get()
        }
        restConnectorProvider = connector
        restClientProvider = connector
        guideApiProvider = SingletonProvider<GuideAPI> { connector.get().getGuideServices() }
        // Both GuideAPI arguments come from the one singleton, so they are the same object.
        searchRepositoryProvider = SingletonProvider {
            SearchRepository(guideApiProvider.get(), guideApiProvider.get(), authControllerProvider.get())
        }
        prefsModelProxyProvider = SingletonProvider { PrefsModelProxy() }
        dictionaryProvider = SingletonProvider { AppDictionary(context.get()) }
        deviceManagerProvider = SingletonProvider { DeviceManager(context.get()) }
        // Both sources are read on each call, not now; the second throws a NullPointerException if
        // AppManager has no authentication info at that moment.
        val authSources = AuthSources({ authControllerProvider.get() }, { AppManager.instance.getAuthenticationInfo()!! })
        // RecordingLoginProvider takes its providers as arguments, so the auth controller, profile
        // manager, device manager and dictionary providers must all be assigned above this line.
        loginControllerProvider = SingletonProvider.of(
            RecordingLoginProvider(authSources, authControllerProvider, profileManagerProvider, deviceManagerProvider, dictionaryProvider, 1)
        )
        // A plain Provider, not a singleton: each get goes through clientConfigProvider and so
        // returns that provider's one instance.
        val clientConfig: Provider<ClientConfig> = Provider { clientConfigProvider.get() }
        locationCheckerProvider = SingletonProvider.of(LocationServiceProvider(appModule, context, 1))
        locationInfoProvider = SingletonProvider.of<LocationInfo>(
            LocationDataProvider(appModule, context, deviceInfoProvider, locationCheckerProvider, clientConfig, profileManagerProvider, loginControllerProvider)
        )
        epgDmaManagerProvider = SingletonProvider { EpgDmaManager(profileManagerProvider.get(), locationInfoProvider.get()) }
        epgChannelManagerProvider = SingletonProvider {
            EpgChannelManager(
                context.get(), guideApiProvider.get(), loginControllerProvider.get(), locationInfoProvider.get(),
                epgDmaManagerProvider.get(), profileManagerProvider.get(), EPGRoomDatabase.getInstance(context.get())
            )
        }
        locationDetectionManagerProvider = SingletonProvider.of(app.core.ManagerSingletonProvider(appModule, 1))
        favoritesManagerProvider = SingletonProvider.of(
            app.core.FavoritesProvider(aggregatorModule, context, profileManagerProvider, epgChannelManagerProvider, appPreferencesProvider, 0)
        )
        notificationHelperProvider = SingletonProvider.of(app.core.NotificationRecordingProvider(appModule, appPreferencesProvider, 0))
        // Reached only through the deep link handler's factory on the next line.
        val ottApps: Provider<OttAppProvider> = SingletonProvider { OttAppProvider() }
        ottDeeplinkHandlerProvider = SingletonProvider.of(LocationServiceProvider(appModule, ottApps, 2))
        // The session facts are set once, when the resolver is first built; later gets return that
        // same resolver with them.
        mediaUrlManagerProvider = SingletonProvider {
            MediaUrlResolver(appPreferencesProvider.get().preferences, AppManager.appInfo, epgChannelManagerProvider.get()).also {
                // The app and device facts the media URL templates are filled with.
                it.playbackSession = playable.SessionInfo().apply {
                    appVersion = AppManager.appInfo.appVersion
                    deviceMake = android.os.Build.MANUFACTURER
                    deviceModel = android.os.Build.MODEL
                    deviceBrand = android.os.Build.BRAND
                }
            }
        }
    }

    /** The sign-in settings of the current operator, when it has any. */
    fun authConfig(): OperatorAuthConfig? = operatorManager().authConfig()
}

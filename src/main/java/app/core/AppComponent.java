package app.core;

import android.content.Context;
import app.personalization.PrefsModelProxy;
import com.symerex.client.auth.AuthController;
import com.symerex.client.cache.ClientCache;
import app.media.url.MediaUrlResolver;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.LocationInfo;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.connect.core.util.DeviceInfo;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestURL;
import di.CoreComponentImpl;
import di.CoreModule;
import javax.inject.Provider;
import strings.Dictionary;
import network.QuotaSource;
import network.QuotaState;
import okhttp3.Cache;
import operators.OperatorManager;

/**
 * The app's dependency graph: a provider for each shared service, and accessors under the names
 * the code uses. {@link di.AppComponentImpl} builds the providers.
 */
public abstract class AppComponent extends CoreComponentImpl implements AppComponent2, QuotaChangeEvent, di.AppDependencyProvider, app.di.AppDependencies {

    public Provider<Context> contextProvider;
    public Provider<ClientConfigManager> clientConfigProvider;
    public Provider<NetworkManager> networkManagerProvider;
    public Provider<AppPreferences> appPreferencesProvider;
    /** The app's stored settings (the preferences of the settings screens). */
    public AppPreferences settingsStore() {
        return appPreferencesProvider != null ? appPreferencesProvider.get() : null;
    }

    /** The images of a branded build; made on first use. */
    private ImageComponent imageComponent;

    /** The branding images of the build (the same as getImageComponent()). */
    public ImageComponent brandingManager() {
        return getImageComponent();
    }

    public ImageComponent getImageComponent() {
        if (imageComponent == null) {
            imageComponent = new ImageComponent(AppManager.getContext());
        }
        return imageComponent;
    }

    /** The do-not-sell (DNS) choices of the TV settings; one manager for the whole app. */
    public final Provider<com.symerex.client.connect.core.CoreCallbacks> dnsManagerProvider =
            new DnsManagerHolder();

    private static final class DnsManagerHolder implements Provider<com.symerex.client.connect.core.CoreCallbacks> {
        private final com.symerex.client.connect.core.CoreCallbacks manager = new com.symerex.client.connect.core.DnsSettingsManager();

        @Override
        public com.symerex.client.connect.core.CoreCallbacks get() {
            return manager;
        }
    }
    public Provider<DeviceInfo> deviceInfoProvider;
    public Provider<MobiRestSettings> restSettingsProvider;
    public Provider<MobiRestURL> mobiRestUrlProvider;
    public Provider<Cache> httpCacheProvider;
    public Provider<ClientCache> clientCacheProvider;
    public Provider<AuthController> authControllerProvider;
    public Provider<MobiRestConnector> restConnectorProvider;
    /** The same connector as {@link #restConnectorProvider}. */
    public Provider<MobiRestConnector> restClientProvider;
    public Provider<GuideAPI> guideApiProvider;
    /** The guide REST service (series and program details): the same as {@link #guideApiProvider}. */
    public final Provider<GuideAPI> restApi = () -> guideApiProvider.get();
    public Provider<SearchRepository> searchRepositoryProvider;
    public Provider<ProfileManager> profileManagerProvider;
    public Provider<LoginController> loginControllerProvider;
    public Provider<EpgChannelManager> epgChannelManagerProvider;
    public Provider<PrefsModelProxy> prefsModelProxyProvider;
    public Provider<Dictionary> dictionaryProvider;
    public Provider<OperatorManager> operatorManagerProvider;
    public Provider<LocationChecker> locationCheckerProvider;
    public Provider<LocationInfo> locationInfoProvider;
    public Provider<EpgDmaManager> epgDmaManagerProvider;
    public Provider<MediaUrlResolver> mediaUrlManagerProvider;
    public Provider<OTTDeeplinkHandler> ottDeeplinkHandlerProvider;
    public Provider<com.symerex.client.connect.core.favorites.FavoritesManager> favoritesManagerProvider;
    public Provider<com.symerex.client.connect.core.notification.NotificationHelper> notificationHelperProvider;
    public Provider<com.symerex.client.connect.core.location.LocationDetectionManager> locationDetectionManagerProvider;

    /** The networks (channel groups) found by the network searches; one cache for the app. */
    public final Provider<com.symerex.client.connect.core.networks.NetworkCache> networkCache =
            new di.SingletonProvider<>(() -> new com.symerex.client.connect.core.networks.NetworkCache(guideApiProvider.get()));

    /** The graph under the names some callers reach its providers by. */
    public final AppComponent graph = this;
    public final AppComponent appGraph = this;
    public final AppComponent component = this;

    public final QuotaSource quotaSource = new QuotaSource();
    private final InternalCredentialsManager internalCredentials = new InternalCredentialsManager();
    public final QuotaState quotaState = new QuotaState();

    protected AppComponent(CoreModule coreModule) {
        super(coreModule);
    }

    @Override
    public QuotaSource getQuotaSource() {
        return quotaSource;
    }

    @Override
    public QuotaState getQuotaState() {
        return quotaState;
    }

    public InternalCredentialsManager internalCredentialsManager() {
        return internalCredentials;
    }

    /** Completes once the app's startup sequence is done. */
    public rx.Completable getStartupObservable() {
        return AppManager.getStartupObservable();
    }

    public Context getContext() {
        return contextProvider.get();
    }

    public ClientConfigManager clientConfig() {
        return clientConfigProvider.get();
    }

    public ClientConfigManager getClientConfig() {
        return clientConfigProvider.get();
    }

    private ProviderLogoCache providerLogoCache;

    /** The logos of the streaming providers, made on first use. */
    public synchronized ProviderLogoCache getProviderLogoCache() {
        if (providerLogoCache == null) {
            providerLogoCache = new ProviderLogoCache(clientConfig());
        }
        return providerLogoCache;
    }

    /** The sign-in session (the same as getSessionManager). */
    public AuthController session() {
        return authControllerProvider.get();
    }

    /** The sign-in session: the access token that the personalization backend is called with. */
    public AuthController getSessionManager() {
        return authControllerProvider.get();
    }

    /** The client config as fetched from the server (values such as Reta's batch size). */
    public ClientConfigManager getRemoteConfig() {
        return clientConfigProvider.get();
    }

    public ClientConfigManager getConfig() {
        return clientConfigProvider.get();
    }

    public NetworkManager getNetworkManager() {
        return networkManagerProvider.get();
    }

    public AppPreferences getAppPreferences() {
        return appPreferencesProvider.get();
    }

    /** Where small app data such as the recent searches is kept. */
    public AppPreferences storage() {
        return appPreferencesProvider.get();
    }

    public AppPreferences preferences() {
        return appPreferencesProvider.get();
    }

    public DeviceInfo deviceInfo() {
        return deviceInfoProvider.get();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfoProvider.get();
    }

    public MobiRestConnector mobiRestConnector() {
        return restConnectorProvider.get();
    }

    public MobiRestConnector getRestConnector() {
        return restConnectorProvider.get();
    }

    public AuthController authController() {
        return authControllerProvider.get();
    }

    public AuthController getAuthController() {
        return authControllerProvider.get();
    }

    /** Signs the user out and clears the session; the auth controller under this name. */
    public AuthController getSessionHelper() {
        return authControllerProvider.get();
    }

    public ProfileManager profileManager() {
        return profileManagerProvider.get();
    }

    public ProfileManager getProfile() {
        return profileManagerProvider.get();
    }

    public ProfileManager getProfileManager() {
        return profileManagerProvider.get();
    }

    public LoginController loginController() {
        return loginControllerProvider.get();
    }

    public LoginController getLoginController() {
        return loginControllerProvider.get();
    }

    /** Same as loginController(), under the name the mobile screens use. */
    public LoginController getLoginManager() {
        return loginControllerProvider.get();
    }

    public EpgChannelManager epgChannelManager() {
        return epgChannelManagerProvider.get();
    }

    /** The channel lineup and guide data. */
    public EpgChannelManager epgManager() {
        return epgChannelManagerProvider.get();
    }

    public EpgChannelManager getEpgChannelManager() {
        return epgChannelManagerProvider.get();
    }

    private programs.ProgramRepository programRepository;

    /** The guide's programs by time, for the filtered live screen; made on first use. */
    public synchronized programs.ProgramRepository getProgramRepository() {
        if (programRepository == null) {
            programRepository = new programs.ProgramRepository(restApi.get(), getEpgChannelManager());
        }
        return programRepository;
    }

    /** The batch loader of the guide data, which the channel manager runs (null before it is set up). */
    public com.symerex.client.connect.core.epg.EpgLoader getEpgLoader() {
        return epgChannelManagerProvider.get().batchLoader;
    }

    /** The guide data source: the channel manager. */
    public EpgChannelManager getDataSource() {
        return epgChannelManagerProvider.get();
    }

    public EpgChannelManager getChannelManager() {
        return epgChannelManagerProvider.get();
    }

    public EpgDmaManager epgDmaManager() {
        return epgDmaManagerProvider.get();
    }

    public EpgDmaManager getEpgDmaManager() {
        return epgDmaManagerProvider.get();
    }

    public LocationChecker locationChecker() {
        return locationCheckerProvider.get();
    }

    public LocationChecker getLocationChecker() {
        return locationCheckerProvider.get();
    }

    public LocationInfo locationInfo() {
        return locationInfoProvider.get();
    }

    public LocationInfo getLocationInfo() {
        return locationInfoProvider.get();
    }

    /** The user's favorite channels. */
    public com.symerex.client.connect.core.favorites.FavoritesManager getFavoritesManager() {
        return favoritesManagerProvider.get();
    }

    public com.symerex.client.connect.core.favorites.FavoritesManager getFavorites() {
        return favoritesManagerProvider.get();
    }

    public OTTDeeplinkHandler ottDeeplinkHandler() {
        return ottDeeplinkHandlerProvider.get();
    }

    public OTTDeeplinkHandler getOttDeeplinkHandler() {
        return ottDeeplinkHandlerProvider.get();
    }

    public MediaUrlResolver mediaUrlManager() {
        return mediaUrlManagerProvider.get();
    }

    /** The user's recently watched content: the personalization model. */
    public PrefsModelProxy getRecentsRepository() {
        return prefsModelProxyProvider.get();
    }

    public PrefsModelProxy prefsModelProxy() {
        return prefsModelProxyProvider.get();
    }

    public PrefsModelProxy getPrefsModelProxy() {
        return prefsModelProxyProvider.get();
    }

    /** The sign-in session (its tokens): the auth controller under this name. */
    public AuthController sessionManager() {
        return authControllerProvider.get();
    }

    public Dictionary dictionary() {
        return dictionaryProvider.get();
    }

    public Dictionary getDictionary() {
        return dictionaryProvider.get();
    }

    public Dictionary strings() {
        return dictionaryProvider.get();
    }

    public Dictionary getStrings() {
        return dictionaryProvider.get();
    }

    public Dictionary stringProvider() {
        return dictionaryProvider.get();
    }

    public Dictionary getStringProvider() {
        return dictionaryProvider.get();
    }

    /** The dictionary under the other names the screens use. */
    public Dictionary localizationManager() {
        return dictionaryProvider.get();
    }

    public Dictionary getClientDictionary() {
        return dictionaryProvider.get();
    }

    public Dictionary getLocalizer() {
        return dictionaryProvider.get();
    }

    public Dictionary labels() {
        return dictionaryProvider.get();
    }

    public Dictionary getResourceUtil() {
        return dictionaryProvider.get();
    }

    public Dictionary getResourceProvider() {
        return dictionaryProvider.get();
    }

    /** The client configuration under the other names the code uses. */
    public ClientConfigManager featureConfig() {
        return clientConfigProvider.get();
    }

    public ClientConfigManager appConfig() {
        return clientConfigProvider.get();
    }

    public ClientConfigManager getConfiguration() {
        return clientConfigProvider.get();
    }

    /** The user's guide regions, under the names the content requests use. */
    /** The signed-in user's regions, read at the time of the call. */
    public UserProfileInfo userProfile() {
        return new UserProfileInfo(regionManager().getRegionIds());
    }

    public RegionManager regionManager() {
        return new RegionManager(epgDmaManagerProvider.get());
    }

    public RegionManager getRegionManager() {
        return regionManager();
    }

    public RegionManager getUserManager() {
        return regionManager();
    }

    public RegionManager getRegionProvider() {
        return regionManager();
    }

    /** The market (DMA) state: the home market and the regions. */
    public EpgDmaManager dmaState() {
        return epgDmaManagerProvider.get();
    }

    public EpgDmaManager getDmaManager() {
        return epgDmaManagerProvider.get();
    }

    /** Same as recordingManager(), for property-style access. */
    public RecordingManager getRecordingManager() {
        return recordingManager();
    }

    public RecordingManager recordingManager() {
        return RecordingManager.INSTANCE;
    }

    /** The user's credentials, asked from the app (which may prompt for them); null without a screen to prompt from. */
    public AuthenticationInfo getAuthenticationInfo() {
        return AppManager.instance.getAuthenticationInfo();
    }

    public OperatorManager operatorManager() {
        return operatorManagerProvider.get();
    }

    /** The operator setup that the host and sign-in settings come from. */
    public OperatorManager operatorConfig() {
        return operatorManagerProvider.get();
    }

    /** The operator setup, read for the operator's own files (such as its Reta config). */
    public OperatorManager getOperatorComponent() {
        return operatorManagerProvider.get();
    }

    /** The user's regions, as the sorted region ids are built from. */
    public RegionManager regionPreferences() {
        return regionManager();
    }

    /** The channel lineup, as the media class checks read it. */
    public EpgChannelManager channelRepository() {
        return epgChannelManagerProvider.get();
    }

    /** The head-end system the client is set up for. */
    public SystemInfo getSystemInfo() {
        return new SystemInfo(clientConfigProvider.get());
    }

    /** Personal recommendations, built on the guide service and the sign-in. */
    public final Provider<com.symerex.client.connect.core.datasources.RecommendationService> recommendationService =
            () -> new com.symerex.client.connect.core.datasources.RecommendationService(
                    guideApiProvider.get(), authControllerProvider.get());

    /** What the client may do where it is now. */
    public ClientSettings getClientSettings() {
        return new ClientSettings(profileManagerProvider.get());
    }

    /** The app's stored settings, under the name the location refresh reads them by. */
    public AppPreferences getSettings() {
        return settingsStore();
    }

    private AppProviders providers;

    /** The providers of the login sequence's helpers. */
    public synchronized AppProviders getProviders() {
        if (providers == null) {
            providers = new AppProviders(this, ((di.AppComponentImpl) this).getDeviceManagerProvider());
        }
        return providers;
    }

    /** The playback session model the main player plays; an empty one while nothing plays. */
    public app.playback.PlaybackSessionModel getPlaybackSession() {
        app.playback.PlaybackSessionModel session = app.media.url.AppSettingsHolder.getInstance().getPlaybackSession();
        return session != null ? session : new app.playback.PlaybackSessionModel();
    }

    /** The recents (personalization) models of the signed-in user. */
    public PrefsModelProxy getPrefsModel() {
        return prefsModelProxyProvider.get();
    }

    /** The device's location checks. */
    public Provider<LocationChecker> getLocationManager() {
        return locationCheckerProvider;
    }

    /** The app's stored settings, where login steps keep what they found. */
    public AppPreferences getResourceStore() {
        return appPreferencesProvider.get();
    }

    /** The poll that keeps the recordings in step with the service. */
    public Provider<RecordingManager.SyncManager> getPoller() {
        return () -> RecordingManager.syncManager;
    }

    /** The cache of the user's data (recents and the other client data). */
    public Provider<ClientCache> getRecentsCache() {
        return clientCacheProvider;
    }

    private final Provider<com.symerex.client.connect.core.recording.RecordingsRefreshPolicy> recordingsRefreshPolicy =
            new di.SingletonProvider<>(com.symerex.client.connect.core.recording.RecordingsRefreshPolicy::new);

    /** When the recordings are read again from the service. */
    public Provider<com.symerex.client.connect.core.recording.RecordingsRefreshPolicy> getRecordingsRefreshPolicy() {
        return recordingsRefreshPolicy;
    }

    private final Provider<DmaPoller> dmaPoller = new di.SingletonProvider<>(DmaPoller::new);

    /** The poll of the device's market (DMA). */
    public Provider<DmaPoller> getDmaPoller() {
        return dmaPoller;
    }

    private PlaybackSettings playbackSettings;

    /** The user's playback choices. */
    public synchronized PlaybackSettings getPlaybackSettings() {
        if (playbackSettings == null) {
            playbackSettings = new PlaybackSettings(getContext());
        }
        return playbackSettings;
    }

    /** Makes the graph ready for the screens: the client configuration is loaded. */
    public void initialize() {
        clientConfigProvider.get().ensureLoaded();
    }

    /** Reads the user's regions anew (after the profile or the location changed). */
    public void update() {
        regionManager().refresh();
    }

    /** The signed-in user's profile and regions, as the content requests send them. */
    public UserSettings getUserSettings() {
        return new UserSettings(profileManagerProvider.get(), regionManager());
    }

    private app.tiles.TileSource aggregator;

    /** The aggregator service's tiles (the featured screen and single tiles); made on first use. */
    public synchronized app.tiles.TileSource getAggregator() {
        if (aggregator == null) {
            aggregator = new app.tiles.TileRepository2(getContext(), restConnectorProvider.get()
                    .getNewService(com.symerex.client.connect.core.aggregator.rest.AggregatorAPI.class));
        }
        return aggregator;
    }

    /** The sign-in whose access token the recommendation requests are sent with. */
    public AuthController recommendationClient() {
        return authControllerProvider.get();
    }

    /** The user-experience choices (lite UX mode); the profile manager holds them. */
    public ProfileManager uxConfig() {
        return profileManagerProvider.get();
    }

    public ProfileManager getUxConfig() {
        return uxConfig();
    }

    /** The user-experience choices (lite UX mode), as the guide reads them (see {@link #uxConfig()}). */
    public ProfileManager getUxSettings() {
        return uxConfig();
    }

    /** The typed values of the client configuration (see ClientConfig.getConfig). */
    public ClientConfigManager getConfigRepository() {
        return clientConfigProvider.get();
    }

    /**
     * Makes sure the session's tokens are valid before a run of requests: expired tokens are
     * renewed with the refresh token; valid ones are kept. Blocks, so it runs off the main thread.
     */
    public void refreshSession() {
        authControllerProvider.get().refreshTokens(false, false);
    }

    /** Analytics, made ready for the screens: its session is checked before events are sent. */
    public analytics.Analytics analytics() {
        analytics.Analytics.Session.ensureInitialized();
        return analytics.Analytics.INSTANCE;
    }

    /** Analytics, under the name the playback checks use (the same as analytics()). */
    public analytics.Analytics getAnalytics() {
        return analytics();
    }

    /** The sign-in state the playback checks ask: the login controller. */
    public LoginController getLoginProvider() {
        return getLoginController();
    }

    /** Whether the account may watch a content item, from the purchases on the account. */
    public app.playback.checks.EntitlementProvider getEntitlementProvider() {
        return rights.RightsCheck::isEntitled;
    }

    /**
     * The device playback policy: the client configuration's media_policy; playback is allowed
     * unless it says "playback_allowed": false (no policy lets playback through).
     */
    public app.playback.checks.PolicyProvider getPolicyProvider() {
        return () -> !(getClientConfig().getValues().get("media_policy") instanceof org.json.JSONObject)
            || ((org.json.JSONObject) getClientConfig().getValues().get("media_policy")).optBoolean("playback_allowed", true);
    }

    /** Builds the media URLs the players play (the media URL resolver). */
    public MediaUrlResolver getPlaybackUrlProvider() {
        return mediaUrlManager();
    }

    /** Typed client-configuration values (see ClientConfig.getConfig). */
    public ClientConfigManager getConfigProvider() {
        return getClientConfig();
    }

    /** The app's stored settings (the same as settingsStore()). */
    public AppPreferences getSettingsStore() {
        return settingsStore();
    }
}

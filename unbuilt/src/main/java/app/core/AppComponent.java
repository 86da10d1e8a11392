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
import localization.Dictionary;
import network.QuotaSource;
import network.QuotaState;
import okhttp3.Cache;
import operators.OperatorManager;

/**
 * The app's dependency graph: a provider for each shared service, and accessors under the names
 * the code uses. {@link di.AppComponentImpl} builds the providers.
 */
public abstract class AppComponent extends CoreComponentImpl implements AppComponent2, QuotaChangeEvent {

    public Provider<Context> contextProvider;
    public Provider<ClientConfigManager> clientConfigProvider;
    public Provider<NetworkManager> networkManagerProvider;
    public Provider<AppPreferences> appPreferencesProvider;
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
    public Provider<com.symerex.client.connect.core.location.LocationDetectionManager> locationDetectionManagerProvider;

    /** The graph under the names some callers reach its providers by. */
    public final AppComponent graph = this;
    public final AppComponent appGraph = this;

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

    public Context getContext() {
        return contextProvider.get();
    }

    public ClientConfigManager clientConfig() {
        return clientConfigProvider.get();
    }

    public ClientConfigManager getClientConfig() {
        return clientConfigProvider.get();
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
}

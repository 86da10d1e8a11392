package com.symerex.client.connect.core;

import app.core.AppComponent;
import app.core.AppComponent2;
import app.personalization.PrefsModelProxy;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.connect.core.util.VoiceOver;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestURL;
import okhttp3.OkHttpClient;

public final class AppServices {
    
    /**
     * Declared as AppComponent2, but the constructor only ever assigns an AppComponent, and every
     * getter casts it back to that.
     */
    public final AppComponent2 appComponent;
    public VoiceOver voiceOver = null;
    
    public AppServices(AppComponent appComponent) {
        this.appComponent = appComponent;
    }
    
    public static ClientConfig getClientConfig() {
        // This is static, so it reads the process-wide AppManager.dependencies rather than this
        // instance's component.
        return ((AppComponent) AppManager.dependencies).clientConfig();
    }
    
    public EpgChannelManager getEpgService() {
        return ((AppComponent) appComponent).epgChannelManager();
    }
    
    /** The channel lineup and guide data, under the other names the code uses. */
    public EpgChannelManager epg() {
        return getEpgService();
    }

    public EpgChannelManager getEpgManager() {
        return getEpgService();
    }

    /** The guide's channels and programs as stored on the device (see {@link #getEpgManager()}). */
    public EpgChannelManager getDao() {
        return getEpgService();
    }

    public EpgChannelManager getChannelStore() {
        return getEpgService();
    }

    /** The channel lineup, where channels are looked up by id. */
    public EpgChannelManager getChannels() {
        return getEpgService();
    }

    public GuideAPI getGuideApi() {
        // This goes through the provider on every call; nothing is cached in this class.
        return ((AppComponent) appComponent).guideApiProvider.get();
    }
    
    public SearchRepository getOnDemandApi() {
        return ((AppComponent) appComponent).searchRepositoryProvider.get();
    }
    
    public PrefsModelProxy getSessionManager() {
        return ((AppComponent) appComponent).prefsModelProxy();
    }
    
    /** The personalization model (recents and preferences of the active profile). */
    public PrefsModelProxy getPrefsModel() {
        return getSessionManager();
    }

    public MobiRestConnector getMobiRestConnector() {
        return ((AppComponent) appComponent).mobiRestConnector();
    }
    
    public MobiRestURL getMobiRestUrl() {
        return ((AppComponent) appComponent).mobiRestUrlProvider.get();
    }
    
    public MobiRestConnector getSecondaryRestConnector() {
        return ((AppComponent) appComponent).restConnectorProvider.get();
    }
    
    /** The REST connector to the app's servers, under the other names the code uses. */
    public MobiRestConnector network() {
        return getMobiRestConnector();
    }

    public MobiRestConnector getRestManager() {
        return getMobiRestConnector();
    }

    public MobiRestConnector getRestConnector() {
        return getMobiRestConnector();
    }

    /** The services of the running app. */
    public static AppServices getInstance() {
        return AppManager.bootstrap;
    }

    /** The behaviour switches of the running app (the same as {@link AppManager#getFeatures()}). */
    public Features getFeatures() {
        return AppManager.instance.getFeatures();
    }

    /** The behaviour switches of the running app (the same as {@link #getFeatures()}). */
    public Features getFeatureConfig() {
        return getFeatures();
    }

    /** The switches of how screens look and take focus (the same as {@link #getFeatures()}). */
    public Features getUiConfig() {
        return getFeatures();
    }

    /** The playback switches of the running app (the same as {@link #getFeatures()}). */
    public Features getPlaybackSettings() {
        return getFeatures();
    }

    /**
     * The accessibility state the screens check before they change focus, scrolling or content
     * descriptions (the screen reader of {@link #getVoiceOver()}). The startup sequence itself is
     * {@link AppManager#getStartupObservable()}.
     */
    public VoiceOver getStartupObservable() {
        return getVoiceOver();
    }

    /** The connector whose signed-in requests are renewed and retried once on a 401. */
    public MobiRestConnector getRestConnectorWithRetries() {
        return getMobiRestConnector();
    }

    public ClientConfig getConfig() {
        return getClientConfig();
    }

    public SearchRepository getOnDemand() {
        return getOnDemandApi();
    }

    /** The client-configuration value under {@code key}, a JSON string, read into {@code type}. */
    public Object get(Class<?> type, String key) {
        return getClientConfig().getConfig(type, key);
    }

    /** Whether the switch {@code key} of the client configuration is on; false when absent. */
    public boolean isEnabled(String key) {
        return getClientConfig().isEnabled(key);
    }

    /** A boolean of the client configuration; false when the key is absent. */
    public boolean getBoolean(String key) {
        return getClientConfig().getBoolean(key);
    }

    /** Where the app's startup stands; ready once the startup sequence has finished. */
    public StartupStatus getStatus() {
        return new StartupStatus();
    }

    /** The state of the startup sequence at the time of the call. */
    public static final class StartupStatus {
        public boolean isReady() {
            try {
                return AppManager.getLifecycle().startupSequence.getState()
                        == com.symerex.client.connect.core.lifecycle.AppStartupSequence.SequenceState.INITIALIZED;
            } catch (RuntimeException notStarted) {
                // The lifecycle or its sequence is not set yet (lateinit).
                return false;
            }
        }
    }

    public static AppComponent getAppComponent() {
        return (AppComponent) AppManager.dependencies;
    }

    /** Makes HTTP clients with the settings of the app's REST connector. */
    public static final class HttpClientFactory {
        private final MobiRestConnector connector;

        public HttpClientFactory(MobiRestConnector connector) {
            this.connector = connector;
        }

        public OkHttpClient.Builder createHttpClientBuilder() {
            return connector.getClient().newBuilder();
        }
    }

    public HttpClientFactory getHttpClientFactory() {
        return new HttpClientFactory(getMobiRestConnector());
    }

    public VoiceOver voiceOver() {
        return getVoiceOver();
    }

    /** The screen reader's announcements of short messages (the same as {@link #getVoiceOver()}). */
    public VoiceOver messenger() {
        return getVoiceOver();
    }

    /** Same as {@link #messenger()}. */
    public VoiceOver getAnnouncer() {
        return getVoiceOver();
    }

    public VoiceOver getVoiceOver() {
        // Built with the application context on the first call and reused afterwards.
        if (voiceOver == null) {
            voiceOver = new VoiceOver(AppManager.getContext());
        }
        
        return voiceOver;
    }

    /** A text of the client configuration; throws when the key is absent. */
    public String getString(String key) {
        return getClientConfig().getString(key);
    }

    /** The signed-in user, as the search sources wait for it. */
    public UserService userService() {
        return new UserService(((AppComponent) appComponent).getAuthController());
    }

    /** Single programs of the guide by id. */
    public ProgramApi programApi() {
        return new ProgramApi(getGuideApi());
    }

    /** Makes the REST services (Retrofit interfaces) of the app's servers. */
    public MobiRestConnector getServiceFactory() {
        return getMobiRestConnector();
    }

    /** The guide's channels and programs. */
    /** The channel lineup, under the other names the callers use (see {@link #getEpgManager()}). */
    public EpgChannelManager epgChannelManager() {
        return getEpgManager();
    }

    public EpgChannelManager getEpgChannelManager() {
        return getEpgManager();
    }

    public EpgChannelManager getEpgSource() {
        return getEpgManager();
    }

    /** The screen reader state (see {@link #getVoiceOver()}). */
    public VoiceOver getAccessibility() {
        return getVoiceOver();
    }

    /** The recents (personalization) models (see {@link #getPrefsModel()}). */
    public PrefsModelProxy prefsModel() {
        return getPrefsModel();
    }

    /** The search service of the guide (see {@link #getOnDemandApi()}). */
    public SearchRepository searchService() {
        return getOnDemandApi();
    }

    /** The channel lineup the app keeps (the same as {@link #getEpgManager()}). */
    public EpgChannelManager epgCache() {
        return getEpgManager();
    }

    public EpgChannelManager epgRepository() {
        return getEpgService();
    }

    /** The guide: channels and programs (the channel manager). */
    public EpgChannelManager getGuide() {
        return getEpgService();
    }
}

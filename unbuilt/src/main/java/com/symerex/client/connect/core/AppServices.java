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

    /** Completes once the app's startup sequence is done; observed on the main thread. */
    public rx.Completable getStartupObservable() {
        return AppManager.getStartupObservable();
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

    public VoiceOver getVoiceOver() {
        // Built with the application context on the first call and reused afterwards.
        if (voiceOver == null) {
            voiceOver = new VoiceOver(AppManager.getContext());
        }
        
        return voiceOver;
    }
}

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
    
    public MobiRestConnector getMobiRestConnector() {
        return ((AppComponent) appComponent).mobiRestConnector();
    }
    
    public MobiRestURL getMobiRestUrl() {
        return ((AppComponent) appComponent).mobiRestUrlProvider.get();
    }
    
    public MobiRestConnector getSecondaryRestConnector() {
        return ((AppComponent) appComponent).restConnectorProvider.get();
    }
    
    public VoiceOver getVoiceOver() {
        // Built with the application context on the first call and reused afterwards.
        if (voiceOver == null) {
            voiceOver = new VoiceOver(AppManager.getContext());
        }
        
        return voiceOver;
    }
}

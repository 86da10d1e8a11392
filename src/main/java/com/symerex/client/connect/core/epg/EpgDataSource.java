package com.symerex.client.connect.core.epg;

import java.util.List;

/**
 * An interface for Epg data loader and any other related abstraction(s).
 */
public interface EpgDataSource {

    /**
     * Empty marker interface that declares no callbacks.
     */
    interface EpgDataListener {}

    void setListener(EpgDiffLoader.ListenerHolder epgDiffLoaderListener);

    void reset();

    void onGuideUpdated(ChannelViewport result);

    rx.Observable<List<EpgChannel>> getChannelObservable();
}

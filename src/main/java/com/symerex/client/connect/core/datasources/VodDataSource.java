/*
 * Looks up one VOD id by wrapping it in a one-element list for SeriesChannelSelection, querying
 * the on-demand API, and flattening the results with DataSourceResultMapper kind 5. Results are
 * not cached.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import selection.SeriesChannelSelection;

import java.util.ArrayList;

import rx.Observable;

/**
 * Returns VOD data for a single VOD id.
 */
public final class VodDataSource extends ContentDataSource<String> {
    public VodDataSource () {
        super(Type.VOD, String.class);
    }

    @Override
    public Observable<ContentData> fetch(String vodId) {
        ArrayList<String> vodIds = new ArrayList<>();
        vodIds.add(vodId);
        SeriesChannelSelection selection = new SeriesChannelSelection(vodIds);

        return AppManager.bootstrap.getOnDemandApi().lookup(selection)
                .flatMap(new DataSourceResultMapper(this, 5));
    }

    @Override
    public boolean isCacheable() {
        return false;
    }


}

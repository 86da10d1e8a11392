/*
 * Runs a blocking episode search for one season and returns the visible, available results as a
 * Single. It builds the query with the owner's createEpisodeQuery and bounds it with a start time
 * of now. It collects every page through collectEpisodes, then filters with EpgDmaManager against
 * the owner's loadedSeasons.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.util.TimeUtil;

import app.core.AppComponent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class FilteredSearchCallable implements Callable {
    public final SeriesContentSource owner;
    public final String seasonNumber;
    public final String timezone;

    public FilteredSearchCallable(SeriesContentSource owner, String seasonNumber, String timezone) {
        this.owner = owner;
        this.seasonNumber = seasonNumber;
        this.timezone = timezone;
    }

    @Override
    public final Object call() {
        String seasonNumber = this.seasonNumber;
        String timezone = this.timezone;
        SeriesContentSource owner = this.owner;
        androidx.appcompat.widget.h_2 query = owner.createEpisodeQuery(seasonNumber, timezone);
        SearchRequest request = (SearchRequest) query.d_5;
        // Setting start_time to the current time bounds the search from the moment of the call, in
        // addition to the filters createEpisodeQuery already set.
        request.addParam("start_time", String.valueOf(TimeUtil.currentTimeSeconds(5)), false);
        request.addRefType(SearchRequest.RefType.PROGRAM);
        ArrayList episodes = owner.collectEpisodes(query);
        ArrayList filtered = new ArrayList<>();
        EpgDmaManager manager = ((AppComponent) AppManager.appComponent).epgDmaManager();
        for (ContentData data : (ArrayList<ContentData>) episodes) {
            // collectEpisodes already applied the same availability check; this pass also drops
            // hidden items.
            if (!data.isHidden() && manager.isAvailable(data, owner.loadedSeasons)) {
                filtered.add(data);
            }
        }
        return rx.Single.just(filtered);
    }
}

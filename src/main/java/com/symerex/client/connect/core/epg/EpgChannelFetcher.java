/*
 * Two channel-list functions share one EpgChannelManager, chosen by mode. Mode 0 receives the
 * synced channel list and returns it if it has items. Otherwise it returns a read-only snapshot of
 * the manager's current channelList, taken under the manager's lock. Any other mode receives a
 * region name and builds a guide request sorted by channel number, fetched on the io scheduler. It
 * maps the result with EpgRegionChannelMapper, passes it through DmaChannelActions, and turns any
 * failure into an empty list. Finally it zips that with the channels stored in the database for
 * the region, using ChannelCombiner, and maps the result with RegionChannelFunctions.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.util.StringUtils;

import combiners.ChannelCombiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.EmptyList;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;

/**
 * Channel list functions. Mode 0 falls back to the existing channel list when the synced list is
 * empty; otherwise the channels of the given region are fetched and combined with the stored ones.
 */
public final class EpgChannelFetcher implements rx.functions.Func1 {
    /**
     * 0 selects the empty-list fallback; every other value selects the region fetch.
     */
    public final int mode;
    public final EpgChannelManager repository;

    public EpgChannelFetcher(EpgChannelManager repository, int mode) {
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public final Object call(Object o) {
        switch (this.mode) {
            case 0: {
                EpgChannelManager manager = this.repository;
                List list = (List) o;
                // Holding manager.lock while copying channelList keeps the snapshot consistent
                // with code that changes the list under the same lock.
                synchronized (manager.lock) {
                    if (StringUtils.hasItems(list)) {
                        Logger2.getInstance()
                                .info("e0", "get channels from mGetAllSyncedChannelsPublisher has valid items size={}",
                                list.size());
                    } else {
                        Logger2.getInstance()
                                .info("e0",
                                "get channels from mGetAllSyncedChannelsPublisher but empty channel, using existing mChannelList");
                        // The copy is wrapped as unmodifiable, so callers cannot change it and
                        // later edits to channelList do not show through.
                        list = Collections.unmodifiableList(new ArrayList<>(manager.channelList));
                    }
                    return list;
                }
            }
            default: {
                String region = (String) o;
                EpgChannelManager manager = this.repository;
                // These are the query parameters for the guide request: channels only, in
                // ascending channel-number order, limited to the one region.
                HashMap map = new HashMap<>();
                map.put("ref_types", "channel");
                map.put("sort_by", "channel_number");
                map.put("sort_direction", "asc");
                map.put("regions", region);
                // Regions whose name contains "national" are requested under the "epg_data" path.
                // All other regions use an empty path.
                String path = region.contains("national") ? "epg_data" : "";
                GuideAPI api = manager.guideApi;
                Observable channels = ConnectUtils.requestGuide(api, null, path, map, Schedulers.io(), true)
                        .map(new EpgRegionChannelMapper(region));
                EpgDmaManager dmaManager = manager.dmaManager;
                // onErrorReturn with ChannelFetchMapper mode 0 logs a warning and emits an empty
                // list. The zip below therefore still gets an item, and the stored channels are
                // still combined.
                Observable fetched = channels.doOnNext(new DmaChannelActions(dmaManager, 0)).onErrorReturn(new ChannelFetchMapper(region, 0));
                EpgDataBaseImpl database = manager.epgDatabase;
                // The database is read at once when call runs, not at subscription. A null result
                // is replaced by EmptyList so the zip always has a non-null list.
                List stored = (List) database.getChannelsByRegion(region);
                List cached = stored == null ? EmptyList.INSTANCE : stored;
                // zip pairs the single fetched list with the cached list on the io scheduler.
                // ChannelCombiner merges the two for this manager and region before the final
                // RegionChannelFunctions mapping.
                return Observable.zip(fetched, Observable.just(cached).subscribeOn(Schedulers.io()),
                        new ChannelCombiner(6, manager, region)).map(new RegionChannelFunctions(region, 1));
            }
        }
    }
}

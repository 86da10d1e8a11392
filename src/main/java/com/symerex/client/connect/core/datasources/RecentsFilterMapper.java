/*
 * Turns a list of recents entries into an Observable of their content, in entry order, by looking
 * up each entry's ref id in a supplied map. call ignores its argument and works only from the list
 * and map given to the constructor. For series content, the media list is first narrowed to the
 * entry's OTT provider. Entries with no content in the map are dropped, and so are entries failing
 * the availability check when that check applies.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ProviderFilter;
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.data.MediaData;

import app.core.AppComponent;
import app.media.url.ContentUtil;
import functions.ErrorTranslator;

import personalization.RecentsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.internal.operators.OnSubscribeFromIterable;

public final class RecentsFilterMapper implements ErrorTranslator {
    public final Map<String, ContentData> contentById;
    public final List<RecentsEntry> items;
    public final RecentlyWatchedDataSource recentlyWatched;

    public RecentsFilterMapper(RecentlyWatchedDataSource recentlyWatchedDataSource, List<RecentsEntry> loggedInItems, HashMap<String, ContentData> hashMap) {
        this.recentlyWatched = recentlyWatchedDataSource;
        this.items = loggedInItems;
        this.contentById = hashMap;
    }

    @Override
    public final Object call(Object obj) {
        ArrayList<ContentData> result = new ArrayList<>();
        for (RecentsEntry recentsEntry : this.items) {
            String refId = recentsEntry.item.ref_id;
            ContentData contentData = this.contentById.get(refId);
            if (contentData != null && "series".equals(contentData.assetType)) {
                ottDeeplinkUpdate(recentsEntry, contentData);
            }
            // The availability check applies only when includeAll is false and out-of-home is
            // enabled; in every other case content found in the map is kept.
            if (contentData != null && !((this.recentlyWatched.includeAll || !ConnectUtils.isOutOfHomeEnabled()) ? true : ContentUtil.isAvailableContent(contentData))) {
                contentData = null;
            }
            if (contentData != null) {
                result.add(contentData);
            }
        }
        return Observable.unsafeCreate(new OnSubscribeFromIterable<>(result));
    }

    /**
     * Keeps only the media of the entry's OTT provider.
     */
    private void ottDeeplinkUpdate(RecentsEntry recentsEntry, ContentData contentData) {
        String providerId = recentsEntry.item.ottProvider;
        OTTDeeplinkHandler ottDeeplinkHandler = ((AppComponent) AppManager.dependencies).getOttDeeplinkHandler();
        List<MediaData> mediaDataList = contentData.details.media;
        // A null media list leaves the content untouched.
        if (mediaDataList == null) return;
        ArrayList<MediaData> mediaList = new ArrayList<>();
        for (MediaData mediaData : mediaDataList) {
            // Keeps media whose class equals the class the deeplink handler gives for this
            // provider.
            if (mediaData.media_class.equals(ottDeeplinkHandler.getMediaClass(providerId))) {
                mediaList.add(mediaData);
            }
        }
        // Then removes any remaining media that ProviderFilter, built for this provider id,
        // matches.
        mediaList.removeIf(new ProviderFilter(providerId));
        // Replaces the list on the shared ContentData from the map, so anyone else holding that
        // object sees the narrowed media.
        contentData.details.media = mediaList;
    }
}

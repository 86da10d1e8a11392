package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.RegionSortedIds;

import rx.Observable;

/**
 * Looks up the content of a single id through the content data sources.
 */
public final class ContentLookup {

    private ContentLookup() {}

    /**
     * The details of one shared ref (or asset) id, in the user's region.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Observable<ContentData> byId(String id) {
        ContentDataSource source = ContentDataSourceFactory.create(ContentDataSource.Type.SHARED_REF_DETAILS);
        return source.fetch(new RegionSortedIds(id));
    }

    /**
     * The content of one reference: a program or a vod is read from the guide, any other ref type
     * (shared_ref, series, recording) through the shared ref details.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Observable<ContentData> byRef(String refType, String id) {
        if ("program".equalsIgnoreCase(refType)) {
            ContentDataSource source = ContentDataSourceFactory.create(ContentDataSource.Type.PROGRAM);
            return source.fetch(id);
        }
        if ("vod".equalsIgnoreCase(refType)) {
            ContentDataSource source = ContentDataSourceFactory.create(ContentDataSource.Type.VOD);
            return source.fetch(id);
        }
        return byId(id);
    }
}

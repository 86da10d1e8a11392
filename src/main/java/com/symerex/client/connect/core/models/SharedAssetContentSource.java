/*
 * Lists the shared assets of one content item that are recorded and no longer in progress.
 * fetchContent filters the assets with SeriesRecordingFilter, sorts them by start time and
 * channel, and re-emits them one by one. It keeps those a MappingFunction bound to this source
 * accepts and passes each to a b0_2 callback. The constructor rejects content without shared
 * assets, so fetchContent always streams from a non-empty list.
 */
package com.symerex.client.connect.core.models;

import androidx.media3.exoplayer.b0_2;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.MappingFunction;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import rx.internal.util.UtilityFunctions;

public final class SharedAssetContentSource extends ContentCollection {
    public static final int POSITION_SELECTED_RECORDING = 0;
    public final HashMap<String, List<ProgramData>> programsByKey = new HashMap<>();
    public final ContentData content;
    /** The loaded assets that can be offered ({@link #getLoadedItems()}, the same list). */
    public final java.util.ArrayList<ContentData> assets = getLoadedItems();
    /** The other loaded assets ({@link #getPendingItems()}, the same list). */
    public final java.util.ArrayList<ContentData> extraAssets = getPendingItems();

    public SharedAssetContentSource(ContentData content) {
        // Null content and content whose shared asset list is empty both throw
        // IllegalArgumentException.
        if (content != null && !StringUtils.isEmptyList(content.getSharedAssets())) {
            this.content = content;
        } else {
            throw new IllegalArgumentException("ContentData must contain shared assets.");
        }
    }

    @Override
    public final rx.Observable<ContentData> fetchContent() {
        // toSortedList waits for every asset before sorting, and flatMapIterable turns the sorted
        // list back into single emissions.
        rx.Observable<ContentData> folderRecordings =
                ((rx.Observable) rx.Observable.from(content.getSharedAssets()))
                .filter(new SeriesRecordingFilter())
                .toSortedList(new StartTimeComparator())
                .flatMapIterable(UtilityFunctions.identity())
                .filter(new MappingFunction(this, 9))
                .doOnNext(new b0_2(this, 4));
        return folderRecordings;
    }
}

/*
 * One function class for several unrelated Rx mapping steps: kind picks the branch, payload
 * carries the object that branch reads or updates, and call's argument is the value being mapped.
 * Depending on kind, call returns an Observable, a Single, a PlaybackSessionModel, a Boolean or a
 * List, so each user must pass the kind that matches its operator. Kind 1 and any kind above 8
 * fall through to the default branch, which treats payload as a RecordingSeasonsSource.
 * PromotizrTileSource uses kind 0 to split a tile list response into single tiles.
 */
package app.tiles;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ContentMappers;
import com.symerex.client.connect.core.datasources.RecentlyRecordedDataSource;
import com.symerex.client.connect.core.datasources.RecommendationsDataSource;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.SearchBackedDataSource;
import com.symerex.client.connect.core.models.RecordingSeasonsSource;
import com.symerex.client.connect.core.ott.OttConfig;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.Recommendation;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.util.StringUtils;

import app.core.AppComponent;
import app.playback.PlaybackSessionFetcher;
import app.playback.PlaybackSessionModel;

import functions.ErrorTranslator;
import loaders.PagedListLoader;
import results.ContentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;

public final class TileMapper implements ErrorTranslator {

    public final int kind;
    public final Object payload;

    public TileMapper(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call(Object value) {
        switch (kind) {
            case 0:
                AggregatorTileListResponse tileResponse = (AggregatorTileListResponse) value;
                // An empty tile list becomes a DATA_ERROR carrying the localized no-data message
                // instead of an empty stream.
                if (StringUtils.isEmptyCollection(tileResponse.tiles)) {
                    return Observable.error(new SimpleException(ErrorType.DATA_ERROR, ((AppComponent) AppManager.dependencies).getStrings().getString(com.summitbroadband.tv.platform.R.string.no_data_error)));
                }
                for (AggregatorTileListResponse.Tiles tiles : tileResponse.tiles) {
                    String tileName = tiles.tile_name;
                    // Builds a string key from the tile name, lowercased first and with every
                    // character outside A-Z, a-z and 0-9 turned into an underscore: "Top Picks!"
                    // becomes "aggregator_top_picks_".
                    String s = "aggregator_" + tileName.toLowerCase().replaceAll("[^A-Za-z0-9]", "_");
                    s = ((AppComponent) AppManager.dependencies).getStrings().getStringForKey(s);
                    // A non-empty localized string replaces the tile name; otherwise the name from
                    // the response is kept. Names are changed in place on the response objects.
                    if (!s.isEmpty())
                    {
                        tileName = s;
                    }
                    tiles.tile_name = tileName;
                }

                // Tiles are emitted one by one.
                return Observable.from(tileResponse.tiles);
            case 2:
                ContentDataSource searchbackeddatasource = (SearchBackedDataSource) payload;
                ContentResult page = (ContentResult) value;
                // Copies the page's hasMore to the data source so it knows whether another page
                // can be requested.
                searchbackeddatasource.hasMore = page.hasMore;
                return Observable.from(page.items);
            case 3:
                RecentlyRecordedDataSource recentlyrecordeddatasource = (RecentlyRecordedDataSource) payload;
                List recordings = (List) value;
                // hasMore comes from the data source's own pager, not from the mapped value.
                recentlyrecordeddatasource.hasMore = recentlyrecordeddatasource.pager.hasMore();
                return RecordingManager.mapRecordings(recordings);
            case 4:
                RecommendationsDataSource recommendationsdatasource = (RecommendationsDataSource) payload;
                RecommendationsResponse recommendationsResponse = (RecommendationsResponse) value;
                // next_index becomes the next start index, and hasMore is true only when it is
                // above 0; this runs before the empty check, so an empty page still updates
                // paging.
                recommendationsdatasource.hasMore = (recommendationsdatasource.startIndex = recommendationsResponse.next_index) > 0L;
                List<Recommendation> recommendations = recommendationsResponse.recommendation;
                if (StringUtils.isEmptyCollection(recommendations))
                {
                    return Observable.empty();
                }
                // ids keeps every root id in response order; arraylist collects series ids
                // (refType compared ignoring case) and arraylist1 all others.
                ArrayList ids = new ArrayList();
                ArrayList arraylist = new ArrayList();
                ArrayList arraylist1 = new ArrayList();
                for (Recommendation recommendation : recommendations)
                {
                    ids.add(recommendation.metadata_root_id);
                    if ("series".equalsIgnoreCase(recommendation.refType))
                    {
                        arraylist.add(recommendation.metadata_root_id);
                    } else
                    {
                        arraylist1.add(recommendation.metadata_root_id);
                    }
                }
                GuideAPI guideapi = AppManager.bootstrap.getGuideApi();
                Observable seriesObservable;
                // Each group is fetched only when it has ids; an empty group becomes a single
                // empty-list value so zip still gets one item from each side.
                if (StringUtils.isEmptyCollection(arraylist))
                {
                    List list1 = Collections.emptyList();
                    seriesObservable = ScalarSynchronousObservable.create(list1);
                } else
                {
                    seriesObservable = guideapi.getSeriesDetailsV2(null, null, StringUtils.join(arraylist)).map(new ContentMappers(5));
                }
                Observable sharedRefObservable;
                if (StringUtils.isEmptyCollection(arraylist1))
                {
                    List list1 = Collections.emptyList();
                    sharedRefObservable = ScalarSynchronousObservable.create(list1);
                } else
                {
                    // The shared-ref lookup sends the user's sorted region and the OTT primary and
                    // secondary values, each passed as null when empty.
                    sharedRefObservable = guideapi.getSharedRefDetails(((AppComponent) AppManager.dependencies).getRegionManager().getDynamicSortedUserRegion(), null, null, StringUtils.join(arraylist1), StringUtils.isNotEmpty(OttConfig.getPrimaryValue()) ? OttConfig.getPrimaryValue() : null, StringUtils.isNotEmpty(OttConfig.getSecondaryValue()) ? OttConfig.getSecondaryValue() : null, null).map(new ResponseMapper(8));
                }
                // RecordingCallback kind 4 combines both lists with the data source and ids, and
                // ContentMapper kind 5 flattens the result.
                return Observable.zip(seriesObservable, sharedRefObservable, new RecordingCallback(4, recommendationsdatasource, ids)).flatMap(new ContentMapper(5));
            case 5:
                PagedListLoader.PageCallback pageCallback = (PagedListLoader.PageCallback) payload;
                List items = (List) value;
                // The page listener is told before the items are emitted as one list value.
                pageCallback.outer.listener.onPageLoaded();
                return ScalarSynchronousObservable.create(items);

            case 6:
                PlaybackSessionModel sessionModel = (PlaybackSessionModel) value;
                ContentData liveContent = sessionModel.liveContent;
                // Episodes and segments load a series session by seriesId; any other content type
                // is wrapped unchanged in a Single.
                if (ContentData.ContentType.EPISODE == liveContent.contentType || ContentData.ContentType.SEGMENT == liveContent.contentType)
                {
                    return PlaybackSessionFetcher.loadSeriesSession(liveContent.seriesId, sessionModel);
                }
                else
                {
                    return rx.Single.just(sessionModel);
                }
            case 7:
                PlaybackSessionModel playbacksessionmodel = (PlaybackSessionModel)payload;
                // Stores the value as pastContent on the payload model and returns that same
                // model.
                playbacksessionmodel.pastContent = (ContentData)value;
                return playbacksessionmodel;
            case 8:
                String s1 = (String)payload;
                ContentData contentdata = (ContentData)value;
                int i = RecordingSeasonsSource.INITIAL_VERSION;
                boolean flag;
                // An empty season string in payload matches every item; otherwise the item's
                // season number must equal it, ignoring case.
                if (!s1.isEmpty())
                {
                    flag = s1.equalsIgnoreCase(ContentDataUtils.getSeasonNumber(contentdata));
                } else
                {
                    flag = true;
                }
                return Boolean.valueOf(flag);
            default:
                RecordingSeasonsSource seasonsSource = (RecordingSeasonsSource) payload;
                List seasonItems = (List) value;
                // Appends the items to the source's recordings and passes the same list on, so the
                // source accumulates every page it sees.
                seasonsSource.recordings.addAll(seasonItems);
                return seasonItems;
        }
    }
}

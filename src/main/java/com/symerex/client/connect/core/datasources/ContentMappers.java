/*
 * Turns network responses and content items into the next value of a reactive chain, choosing the
 * conversion by the mode given at construction. Each call casts its input to the type that mode
 * expects, so a mapper must only be attached where that type flows. Some modes flatten responses
 * into Observables of items, some build ContentData or lists of it, and others start further loads
 * or refreshes. Several modes share one conversion: 1 and 22 both map tiles, and 3 and 6 both map
 * programs. Mode 2 has no case and, like any unlisted value, reaches the default.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.ContentActions;
import com.symerex.client.connect.core.models.SeasonEpisodes;
import com.symerex.client.connect.core.ott.OttHelper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentLoader;
import com.symerex.client.connect.tv.playback.InitialChannelProvider;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.data.OfferDetailsResponse;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.VideoOnDemandResponse;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.DataUtils;

import cb.ChannelProgram;
import app.core.AppComponent;
import app.playback.resolve.PlaybackTargetResolver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import functions.ErrorTranslator;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.ScalarSynchronousObservable;
import rx.internal.util.ScalarSynchronousSingle;
import results.ContentResult;

/** Stateless mapping steps for the data sources, chosen by mode. */
public final class ContentMappers implements ErrorTranslator {
    /**
     * Fixed for the lifetime of the instance and chosen by the caller, so one instance always
     * applies the same conversion.
     */
    public final int mode;

    public ContentMappers(int mode) {
        this.mode = mode;
    }

    /**
     * Input and result are untyped, and each case casts its input with no check, so a wrong
     * pairing fails with a ClassCastException at run time.
     */
    @Override
    public final Object call(Object obj) {
        switch (this.mode) {
            case 0:
                return Observable.from(((AggregatorTileListResponse.Tiles) obj).tile_items);
            case 1:
                return ContentDataMapper.fromTile((Tile) obj);
            case 3:
                return ContentDataMapper.fromProgram((ProgramData) obj);
            case 4:
                return Observable.from(((ProgramResponse) obj).programs);
            case 5:
                SeriesResponse seriesResponse = (SeriesResponse) obj;
                List arrayList = new ArrayList();
                // A null response or empty inventory gives an empty list rather than an error.
                if (seriesResponse != null && DataUtils.isNotEmpty(seriesResponse.inventories)) {
                    for (SeriesData seriesData : seriesResponse.inventories) {
                        arrayList.add(ContentDataMapper.fromSeries(seriesData));
                    }
                }
                return arrayList;
            case 6:
                return ContentDataMapper.fromProgram((ProgramData) obj);
            case 7:
                ContentData contentData = (ContentData) obj;
                // A series target is rejected here because resolving it would lead back into this
                // same step.
                if ("series".equalsIgnoreCase(contentData.refType)) {
                    return Single.error(new IllegalStateException("Series should resolve toan episode, not another series. Preventing infinite recursion."));
                }
                return PlaybackTargetResolver.resolveTarget(contentData);
            case 8:
                Throwable throwable = (Throwable) obj;
                return null;
            case 9:
                // Works out the action type for the item; -1 when no action applies
                int i;
                contentData = (ContentData) obj;
                // OTT partners and OTT content never get an action. The checks then run in order,
                // so a vod item gets 1 even if it is also a recording. For example, a linear item
                // that is neither vod nor a recording gets 3, and a catch-up program that is not
                // linear gets 4.
                if (!OttHelper.isOttPartner(contentData.partnerId) && !OttHelper.isOttContent(contentData)) {
                    if ("vod".equalsIgnoreCase(contentData.refType)) {
                        i = 1;
                    } else if (contentData.isRecording()) {
                        if (RecordingUtils.isCompleted(contentData)) {
                            i = 2;
                        } else if (RecordingUtils.isInProgress(contentData)) {
                            i = 5;
                        } else {
                            i = -1;
                        }
                    } else if (contentData.isLinear()) {
                        i = 3;
                    } else if (contentData.type == ContentData.Type.PROGRAM && contentData.hasCatchUp()) {
                        i = 4;
                    } else {
                        i = -1;
                    }
                } else {
                    i = -1;
                }
                return new ContentActions.ActionItem(i, contentData);
            case 10:
                return ((ContentActions.ActionItem) obj).content;
            case 11:
                return new SeasonEpisodes((List) obj);
            case 12:
                return ContentLoader.load(DataUtils.join((List) obj));
            case 13:
                ContentData contentData2 = (ContentData) obj;
                // Shared references without title or image are completed from their details
                if ("shared_ref".equals(contentData2.refType) && DataUtils.isEmpty(contentData2.getTitle()) && DataUtils.isEmpty(contentData2.getImageUrl())) {
                    return ContentDataSourceFactory.create(ContentDataSource.Type.SHARED_REF_DETAILS).getData(new RegionSortedIds(contentData2.id, ((AppComponent) AppManager.dependencies).session().getRegion(), false));
                }
                // Content that is already complete is wrapped as a one-item Observable, so both
                // branches give the caller the same type.
                return ScalarSynchronousObservable.create(contentData2);
            case 14:
                SeriesResponse seriesResponse2 = (SeriesResponse) obj;
                List arrayList2 = new ArrayList();
                if (seriesResponse2 != null && DataUtils.isNotEmpty(seriesResponse2.inventories)) {
                    for (SeriesData seriesData2 : seriesResponse2.inventories) {
                        arrayList2.add(ContentDataMapper.fromSeries(seriesData2));
                    }
                }
                // The same series mapping as mode 5, but wrapped as a ContentResult with total 0
                // and the flag false.
                return ScalarSynchronousObservable.create(new ContentResult(arrayList2, 0, false));
            case 15:
                VideoOnDemandResponse videoOnDemandResponse = (VideoOnDemandResponse) obj;
                // Returning the empty Observable keeps Observable.from from being handed a null
                // inventory list.
                if (videoOnDemandResponse == null || !DataUtils.isNotEmpty(videoOnDemandResponse.inventories)) {
                    return EmptyObservableHolder.instance();
                }
                return Observable.from(videoOnDemandResponse.inventories);
            case 16:
                SharedRefDetailsResponse sharedRefDetailsResponse = (SharedRefDetailsResponse) obj;
                if (sharedRefDetailsResponse != null) {
                    // The shared references are copied into a new LinkedList; a null response
                    // yields an empty one.
                    return new LinkedList(sharedRefDetailsResponse.shared_refs);
                }
                return new LinkedList();
            case 17:
                List list = (List) obj;
                // An empty id list emits null right away without calling the loader.
                if (list.isEmpty()) {
                    return ScalarSynchronousSingle.create(null);
                }
                return ContentLoader.load(DataUtils.join(list)).toSingle();
            case 18:
                Boolean bool = (Boolean) obj;
                // When the flag is false, recordings are refreshed before continuing; when it is
                // true, that refresh is skipped. Either way the same boolean is emitted
                // afterwards.
                return (bool.booleanValue() ? Completable.complete() : RecordingManager.refreshRecordings(RecordingManager.INSTANCE, null, false, 3).toCompletable()).andThen(ScalarSynchronousSingle.create(bool));
            case 19:
                throwable = (Throwable) obj;
                return null;
            case 20:
                SearchHitDetails searchHitDetails = (SearchHitDetails) obj;
                ContentData programContent = ContentDataMapper.fromProgram(searchHitDetails.result.program);
                // The program's channel is looked up in the EPG repository by its channel_id and
                // paired with the mapped program.
                return new ChannelProgram(AppManager.bootstrap.epgRepository().getChannel(programContent.program.channel_id), programContent);
            case 21:
                List list2 = (List) obj;
                // The incoming list is only logged for its size. The initial channel comes from
                // InitialChannelProvider, and null is emitted when it finds none.
                Logger2.getInstance().debug("i", "acquireInitialChannel: have a list of {} channels", Integer.valueOf(list2.size()));
                EpgChannel channel = InitialChannelProvider.findInitialChannel();
                if (channel != null) {
                    return ScalarSynchronousSingle.create(ContentDataMapper.fromChannel(channel));
                }
                return ScalarSynchronousSingle.create(null);
            case 22:
                return ContentDataMapper.fromTile((Tile) obj);
            case 23:
                return MobiErrorException.fromThrowable((Throwable) obj);
            default:
                // Reached by mode 2 and by any mode without a case, which all read offers from an
                // offer details response.
                return ((OfferDetailsResponse) obj).offers;
        }
    }
}

/*
 * A single Func1 whose behavior is fixed by the index given at construction. Each index casts its
 * input to one expected type without checking, so pairing an index with the wrong input throws
 * ClassCastException. The cases cover mapping objects to ContentData, predicates returning
 * Boolean, flattening steps that return Observable or Single for flatMap, and error handlers that
 * log or translate a Throwable. OfferDataSource uses index 2 and SharedRefDetailsDataSource uses
 * index 6.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.blackout.BlackoutApi;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.OfferData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.RecentsResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.util.StringUtils;

import facets.FacetEntry;
import app.util.CoreUtils;
import app.playback.resolve.RecordingValidator;
import results.ContentResult;
import vending.OfferItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import rx.Observable;
import rx.Single;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * Function performing one of several mappings, selected by the index given at construction.
 */
public final class ContentMapperFunction implements rx.functions.Func1 {

    /**
     * Values 0 to 16 select a case; any other value falls to the default, which expects a
     * Throwable.
     */
    public final int mIndex;

    public ContentMapperFunction(final int index) {
        mIndex = index;
    }

    @Override
    public Object call(final Object o) {
        switch (mIndex) {
            case 0:
                return ContentDataMapper.fromProgram(((SearchHitDetails) o).result.program);
            case 1:
                // Works as a filter predicate: anything whose mediaType is not "clip" in any
                // letter case passes, and a null mediaType passes too, because
                // equalsIgnoreCase(null) is false.
                return !"clip".equalsIgnoreCase(((ContentData) o).mediaType);
            case 2: {
                final OfferItem offerItem = (OfferItem) o;
                final ContentData contentData = new ContentData();
                contentData.type = ContentData.Type.OFFER;
                contentData.assetType = "offer";
                final OfferData offer = offerItem.details.offer;
                contentData.name = offer.name;
                contentData.id = offer.offer_id;
                contentData.sku = offer.sku;
                contentData.thumbnailId = offer.thumbnail_id;
                // When the offer lists no formats, an empty list is used and the format becomes
                // "PNG". For example, ["JPG","PNG"] yields "JPG".
                final List formats = StringUtils.isNotEmpty(offer.thumbnail_format_list)
                        ? offer.thumbnail_format_list : new ArrayList<>();
                contentData.thumbnailFormat = StringUtils.isNotEmpty(formats) ? (String) formats.get(0) : "PNG";
                contentData.offer = offerItem;
                return contentData;
            }
            case 3: {
                final ContentResult result = (ContentResult) o;
                final ArrayList subSet = new ArrayList<>();
                if (StringUtils.isNotEmpty(result.items)) {
                    for (final Object item : result.items) {
                        final ContentData c = (ContentData) item;
                        // Only the first two kinds are kept.
                        final int ordinal = c.contentType.ordinal();
                        // Ordinals follow the enum's declaration order, so reordering the
                        // contentType constants changes which items survive.
                        if (ordinal == 0 || ordinal == 1) {
                            subSet.add(c);
                        }
                    }
                }
                // Returns an Observable so this case can serve as a flatMap function that emits
                // each kept item.
                return Observable.unsafeCreate(new OnSubscribeFromIterable<>(subSet));
            }
            case 4:
                return ContentDataMapper.fromProgram((ProgramData) o);
            case 5: {
                final ContentData contentData = (ContentData) o;
                // Episodes are expanded only when a seriesId is present, the asset is not itself a
                // "series", and the config allows it. Otherwise the item is re-emitted alone. Both
                // branches return an Observable, for flatMap.
                return StringUtils.hasText(contentData.seriesId)
                        && !"series".equalsIgnoreCase(contentData.assetType) && ConnectUtils.shouldExpandEpisodes()
                        ? CoreUtils.toRxSingle(SeriesModel.getEpisodesById(contentData.seriesId)).toObservable()
                        : ScalarSynchronousObservable.create(contentData);
            }
            case 6:
                return ContentDataMapper.fromSharedRef((SharedRef) o);
            case 7: {
                final ProgramResponse response = (ProgramResponse) o;
                // Only the first program is used; an empty list makes get(0) throw
                // IndexOutOfBoundsException.
                return response.programs.get(0);
            }
            case 8: {
                final ContentData contentData = (ContentData) o;
                final Recording recording = contentData.recording;
                final EpgChannel channel = AppManager.bootstrap.getEpgManager().findChannel(recording.channel_id);
                Single postRollChecker;
                // Let's check if have a valid channel for blackout.
                if (ConnectUtils.isBlackoutEnabled(channel)) {
                    // Extend the recording end time by the post roll (if any).
                    final int postRollDuration = StringUtils.hasText(recording.post_roll_duration)
                            ? Integer.parseInt(recording.post_roll_duration) : 0;
                    final long endTime = recording.end_time + postRollDuration;
                    postRollChecker = CoreUtils.toRxSingle(
                            new BlackoutApi().checkBlackout(channel, recording.recording_start_time, endTime));
                } else {
                    // When blackout does not apply, FALSE is emitted at once without a network
                    // call.
                    postRollChecker = rx.internal.util.ScalarSynchronousSingle.create(Boolean.FALSE);
                }
                // We've done the necessary check. Let's get that final status.
                return postRollChecker.map(new RecordingValidator(2, contentData));
            }
            case 9: {
                final SearchDetailsResponse response = (SearchDetailsResponse) o;
                final ArrayList facetEntries = new ArrayList<>();
                // Only the first navigator is read. If it has no entries but the response has
                // hits, one nameless entry carries the hit count (12 hits gives a count of 12 with
                // hasName false). No navigators yields an empty list.
                if (StringUtils.isNotEmpty(response.navigators)) {
                    final Navigator navigator = response.navigators.get(0);
                    if (StringUtils.isNotEmpty(navigator.entries)) {
                        for (final NavigatorEntry entry : navigator.entries) {
                            facetEntries.add(new FacetEntry(entry.name, entry.count, true));
                        }
                    } else if (StringUtils.isNotEmpty(response.hits)) {
                        final FacetEntry facetEntry = new FacetEntry("", response.hits.size(), true);
                        facetEntry.hasName = false;
                        facetEntries.add(facetEntry);
                    }
                }
                return facetEntries;
            }
            case 10: {
                final Throwable throwable = (Throwable) o;
                Logger2.getInstance().error("StartOverPlaybackOptionModel",
                        "fetchSharedRefAssetsForCurrentProgram failed {}", throwable.toString());
                // Logs the failure and substitutes an empty list, so the stream continues instead
                // of erroring.
                return EmptyList.INSTANCE;
            }
            case 11: {
                final List networkData = (List) o;
                // Yields the first network, or null for an empty list.
                return StringUtils.isNotEmpty(networkData) ? (NetworkData) networkData.get(0) : null;
            }
            case 12:
                return new ContentResult((List) o, 0, false);
            case 13: {
                final ContentResult result = (ContentResult) o;
                // Emits each item, or completes without items when there are none.
                return StringUtils.isNotEmpty(result.items) ? Observable.from(result.items) : EmptyObservableHolder.instance();
            }
            case 14:
                return ((SearchHitDetails) o).result.shared_ref != null;
            case 15:
                return ContentDataMapper.fromTile((Tile) o);
            case 16:
                return ((RecentsResponse) o).recentlist_items;
            default:
                // Converts any other Throwable through MobiErrorException.translate.
                return MobiErrorException.translate((Throwable) o);
        }
    }

}

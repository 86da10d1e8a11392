/*
 * Converts one input value into another, and the integer passed to the constructor picks which
 * conversion call performs. A branch may return a plain value, a converted ContentData, an
 * Observable or Single for the caller to flatten, or it may throw. Each branch casts the input to
 * the type it expects, so a non-null input of another type fails with ClassCastException. The
 * playback branches (9 and 10) use the primary and fallback provider identifiers read from
 * ContentUtil on each call. Branch 10 also consults feature flags and rights checks to settle on a
 * single playable variant.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.FeatureConfig;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.media.session.MediaSessionFactory;
import com.symerex.client.connect.core.models.SeriesList;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.SearchSuggestionResponse;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.SuggestionData;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import app.media.url.ContentUtil;

import functions.ErrorTranslator;

import app.util.CoreUtils;

import personalization.RecentsEntry;

import app.playback.resolve.PlaybackTargetResolver;

import rights.RightsCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * This class defines data mapping or transformation logic, resolving between the
 * many types of data structures used among the client API and service calls.
 */
public final class ContentMapper implements ErrorTranslator {

	/**
	 * Set once in the constructor; the values 0 to 23 select a case below, and any other value
	 * runs the default recents conversion.
	 */
	public final int type; // selects the mapping performed by call()

	/**
	 * @return the channel as a content item.
	 */
	public static ContentData toContentItem(com.symerex.client.connect.core.epg.EpgChannel channel) {
		return ContentDataMapper.fromChannel(channel);
	}

	public ContentMapper(int type) {

		this.type = type;
	}

	@Override
	public final Object call(Object input) {
		// Read on every call, so later changes to ContentUtil's providers are seen; case 9 may
		// reassign the local primary without touching ContentUtil.
		ContentUtil.ProviderIdentifier primary = ContentUtil.primary;
		ContentUtil.ProviderIdentifier fallback = ContentUtil.fallback;
		switch (type) {
			// Although it is written first, default only runs for type values that match no case.
			default:
				RecentsListItem jsonItem = (RecentsListItem) input;
				// A completed item reports its full duration as its stream position; for example,
				// duration 1800 gives position 1800 wherever playback stopped.
				if (jsonItem.completed)
					jsonItem.current_stream_position = jsonItem.duration;

				return new RecentsEntry(jsonItem);
			case 0:
				AggregatorTileListResponse.Tiles tiles = (AggregatorTileListResponse.Tiles) input;
				// A null Tiles object or an empty tile list becomes a DATA_ERROR error stream
				// rather than an empty one, so subscribers see a failure.
				if(tiles != null && !StringUtils.isEmpty(tiles.tile_items))
					return Observable.from(tiles.tile_items);
				else
					return Observable.error(new SimpleException(ErrorType.DATA_ERROR, ""));

			case 1:
				Tile tile = (Tile) input;
				return ContentDataMapper.fromTile(tile);
			case 2:
				SearchHitDetails deets = (SearchHitDetails) input;
				return ContentDataMapper.fromProgram(deets.result.program);
			case 3:
				ContentData contentData = (ContentData) input;
				Recording recording = contentData.recording;
				// Prefers the recording's program id and uses the item's own refId only when there
				// is no recording.
				return recording != null ? recording.program_id : contentData.refId;
			case 4:
				SeriesResponse seriesResponse = (SeriesResponse) input;
				ArrayList<ContentData> sampleData = new ArrayList<>();
				// A null response or empty inventories yields an empty Observable, not an error.
				if (seriesResponse != null && StringUtils.isNotEmpty(seriesResponse.inventories)) {
					for (SeriesData seriesData : seriesResponse.inventories){
						sampleData.add(ContentDataMapper.fromSeries(seriesData));
					}
				}
				return Observable.unsafeCreate(new OnSubscribeFromIterable<>(sampleData));
			case 5:
				List<ContentData> items2 = (List<ContentData>) input;
				return Observable.from(items2);
			case 6:
				Throwable it = (Throwable) input;
				Logger2.getLogger().warn("e0", "error while calls getSyncedChannelsFromAllRegions inside getChannels(). return empty list : {} ", it
						);
				// Logs the error and returns an empty list, so a failed channel sync turns into an
				// empty result instead of ending the stream with an error.
				return new ArrayList<>();
			case 7:
				ProgramResponse response = (ProgramResponse) input;
				return response.programs;
			case 8:
				ProgramData programData = (ProgramData) input;
				ProgramRecord result = new ProgramRecord( programData );
				return rx.internal.util.ScalarSynchronousSingle.create(  result );
			case 9:
                ContentData contentData1 = (ContentData) input;
                // With fallback enabled, this lookup uses the fallback provider in place of the
                // primary.
                if (ContentUtil.isFallbackEnabled()) {
                	primary = fallback;
                }
                boolean isItemAvailable = false;
                ProgramData program = contentData1.program;

                // A recording replaces the item only when the item has a program, the provider
                // does not exclude it, and the provider finds a recording for that program;
                // otherwise the original item is emitted unchanged as a Single.
                if (program != null && !primary.isExcluded(contentData1)) {
                	if (primary.findRecording( program ) != null) {
						isItemAvailable = true;
					}

				}
                if (isItemAvailable) {
					Logger2.getLogger().info("d", "Playing recording instead of original item.");
					return PlaybackTargetResolver.resolveRecording( contentData1 );
				} else {
					return rx.internal.util.ScalarSynchronousSingle.create( contentData1 );
				}
            case 10:
                ContentData contentData2 = (ContentData) input;
                List<ContentData> matches;
                // The first lookup goes to the fallback provider when fallback is enabled and to
                // the primary otherwise.
                if (ContentUtil.isFallbackEnabled()) {
                    matches = fallback.fetchItems(contentData2, false);
                } else {
                    matches = primary.fetchItems(contentData2, false);
                }

                // If that finds nothing, out-of-home is enabled and the device is not a TV, the
                // fallback provider is asked again.
                if(StringUtils.isEmpty(matches) && ConnectUtils.isOutOfHomeEnabled() && !AppManager.isTv()){
                    matches = fallback.fetchItems(contentData2, false);
                }

                // No match from any provider is error code 1.
                if (matches.isEmpty()) {
                    throw new PlaybackResolverException(1, contentData2);
                }

				// These variants come from the unfiltered matches and only choose the error code
				// if rights filtering removes everything: more than one variant gives code 2,
				// otherwise code 9.
				List<ContentData> allVariants = CoreUtils.pickRecentContent(matches);

                // filter the results by rights when region filtering is disabled
                if(!ConnectUtils.isRegionFilteringEnabled()) {
                    ArrayList<ContentData> filteredItems = new ArrayList<>();
                    for (ContentData match : matches) {
                        if (RightsCheck.isAllowed(match)) {
                            filteredItems.add(match);
                        }
                    }
                    if (filteredItems.isEmpty()) {
						if (allVariants.size() > 1) {
							throw new PlaybackResolverException(2, contentData2);
						} else {
							throw new PlaybackResolverException(9, contentData2);
						}
					}
                    matches = filteredItems;
                }

                // prefer a recordable program over a recording that is still in progress
				allVariants = CoreUtils.pickRecentContent(matches);
				// Only a pair of variants is reconciled. In the loop, a recording sets the
				// in-progress and delayed flags from its own data, and a program sets onDemandItem
				// only when recordable; a later non-recordable program clears it.
				if (allVariants.size() == 2) {
                    boolean isRecordingInProgress = false;
                    boolean isRecordingDelayed = false;
                    ContentData recordingItem = null;
                    ContentData onDemandItem = null;
					for (ContentData item : allVariants) {
                        if ("recording".equalsIgnoreCase(item.assetType)) {
                            recordingItem = item;
                            Recording r = recordingItem.recording;
                            isRecordingInProgress = r != null && RecordingUtils.isInProgress(r);
                            int delaySec = FeatureConfig.getInstance().getInt("recording_delay_sec");
                            // The recording counts as delayed once its elapsed seconds exceed the
                            // configured recording_delay_sec.
                            isRecordingDelayed = r != null && RecordingUtils.getElapsedSeconds(r) > delaySec;
                        } else if ("program".equalsIgnoreCase(item.assetType)) {
                            // include item if it's recordable
                            if (RecordingUtils.isRecordable(item.program)) {
                                onDemandItem = item;
                            } else {
                                onDemandItem = null;
                            }
                        }
                    }

                    // For example, with recording_delay_sec 300 and an in-progress recording 120
                    // seconds old, a recordable program is chosen; at 400 seconds both variants
                    // stay and the check below throws code 2.
                    if (recordingItem != null && isRecordingInProgress && !isRecordingDelayed && onDemandItem != null) {
						allVariants = new ArrayList<>(Collections.singletonList(onDemandItem));
					}
				}

				// Zero variants, or several variants that were not reduced, fail with code 2;
				// exactly one is returned.
				if (allVariants.size() != 1) {
					// exactly one item must remain
					throw new PlaybackResolverException(2, contentData2);
				}

				return allVariants.get(0);
			case 11:
				ContentData contentData3 = (ContentData) input;
				return contentData3.refId;

			case 12:
 				List<ContentData> releated = (List<ContentData>) input;
				return Observable.from( releated );
			case 13:
				SharedRefDetailsResponse sharedRefResponse = (SharedRefDetailsResponse) input;
				if (sharedRefResponse != null && StringUtils.isNotEmpty(sharedRefResponse.shared_refs)){
					// Only the first shared ref is converted; a null response or an empty list
					// returns null.
					return ContentDataMapper.fromSharedRef(sharedRefResponse.shared_refs.get(0));
				} else {
					return null;
				}
			case 14:
				List<ContentData> items = (List<ContentData>) input;
				return new SeriesList(items);
			case 15:
				ContentData data = (ContentData) input;
				// True while the item's end time, in seconds, is still after the current time.
				return data.getEndTime() > TimeUtil.nowSeconds();
			case 16:
                SearchSuggestionResponse suggestionsResult = (SearchSuggestionResponse) input;
                ArrayList<String> list;
                // Collects suggestion names in response order, with an empty list when there are
                // none.
                if (StringUtils.isNotEmpty(suggestionsResult.search_suggestions)) {
                    list = new ArrayList<>();
                    for (SuggestionData suggestionData : suggestionsResult.search_suggestions) {
                        list.add(suggestionData.name);
                    }
                } else {
                    list = new ArrayList<>();
                }
                return list;
            case 17:
				SearchHitDetails deets3 = (SearchHitDetails) input;
				return deets3.result.shared_ref.id;
			case 18:
				ProgramData programData4 = (ProgramData) input;
				return ContentDataMapper.fromProgram(programData4);
			case 19:
				SearchDetailsResponse response2 = (SearchDetailsResponse) input;
				Observable n2 = Observable.from(response2.hits);
				return n2;
			case 20:
				ContentData data2 = (ContentData) input;
				// A shared_ref with no items is expanded by loading its details through a
				// SHARED_REF_DETAILS data source keyed by its refId; any other item is emitted as
				// it is.
				if ("shared_ref".equals(data2.assetType) && StringUtils.isEmpty(data2.getItems())) {
					return ContentDataSourceFactory.create(ContentDataSource.Type.SHARED_REF_DETAILS)
							.load(new RegionSortedIds(data2.refId));
				}

				return ScalarSynchronousObservable.create(data2);
			case 21:
				List<ContentData> dataList = (List<ContentData>) input;
				return Observable.from(dataList);
			case 22:
				AggregatorTileListResponse.Tiles newTiles = (AggregatorTileListResponse.Tiles) input;
				return Observable.from(newTiles.tile_items);
			case 23:
				MediaSessionFactory.SessionResult sessionResult = (MediaSessionFactory.SessionResult) input;
				return sessionResult.getSession();
		}
	}
}

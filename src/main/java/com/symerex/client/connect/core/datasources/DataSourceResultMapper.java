/*
 * Maps the output of reactive steps for many different owners in one Func1, with the integer type
 * choosing how both target and the incoming value are cast and turned into a result. Most cases
 * update paging state on the owning data source (hasMore, offset, loadedCount) before re-emitting
 * items, so each call shapes the next page request. The recently watched case sorts references by
 * kind, fetches each kind from its own service, concatenates the streams, removes duplicates and
 * hands on the collected list. Other cases carry schedule, location, playback, stream session and
 * polling results forward.
 */
package com.symerex.client.connect.core.datasources;

import android.app.Activity;
import android.location.Location;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.LocationFallbackFunc;
import com.symerex.client.connect.core.location.LocationUpdateRequest;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.media.session.authorization.HeadEndAuthorization;
import com.symerex.client.connect.core.media.streammanager.StreamManager;
import com.symerex.client.connect.core.modules.models.BaseModuleSource;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.AppUtil;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.symerex.platform.core.dto.StreamCounterResponse;

import common.CommonUtils;
import app.core.AppComponent;
import eas.EasAlertPoller;
import filters.EpisodeFilter;
import launch.PlaybackInitiator;
import app.content.ContentLoader;
import media.MediaItem;
import modules.ModuleRefresher;
import results.ContentResult;
import app.media.url.AppSettingsHolder;
import app.media.url.ContentUtil;
import prefs.PrefReader;
import personalization.RecentsEntry;
import request.PlaybackRequest;
import schedule.ChannelSchedule;
import schedule.ScheduleLoader;
import selection.SeriesChannelSelection;
import app.playback.PlaybackSessionModel;
import stream.MobitvStreamSession;
import app.tiles2.TemplateTileList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;

import rx.internal.operators.EmptyObservableHolder;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.schedulers.Schedulers;

/**
 * Shared mapping function; {@link #type} selects which mapping is applied to {@link #target}.
 */
public final class DataSourceResultMapper implements rx.functions.Func1
{
	/**
	 * Selects the branch of call; values 0 to 17 have their own branch and any other value falls
	 * to the module refresh branch.
	 */
	public final int type;
	/**
	 * The owner the chosen branch works on; its runtime class must match what that branch casts
	 * to, or call throws ClassCastException.
	 */
	public final Object target;

	public DataSourceResultMapper(final Object target, final int type)
	{
		this.type = type;
		this.target = target;
	}

	/**
	 * Target and the incoming value are cast without checks, so each branch relies on the upstream
	 * operator emitting the type it expects.
	 */
	@Override
	public final Object call(final Object o)
	{
		switch (type)
		{
			case 0:
			{
				final CatchupDataSource source = (CatchupDataSource) target;
				final SearchDetailsResponse response = (SearchDetailsResponse) o;
				Logger2.get().info("CatchupDataSource", "Got {} hits", response.hits.size());
				// More pages remain only when this batch was non-empty and the total exceeds what
				// has been seen so far; with 25 hits, offset 50 and total 100, 100 > 75 gives
				// true.
				source.hasMore = response.hits.size() > 0 && response.total > response.hits.size() + source.offset;
				return rx.Observable.from(response.hits);
			}
			case 1:
			{
				final FullSearchDataSource source = (FullSearchDataSource) target;
				final ContentResult result = (ContentResult) o;
				source.hasMore = result.hasMore;
				final List<ContentData> items = result.items;
				return StringUtils.hasItems(items) ?
				       rx.Observable.from(items) : EmptyObservableHolder.instance();
			}
			case 2:
			{
				final LiveSearchDataSource source = (LiveSearchDataSource) target;
				final SearchDetailsResponse response = (SearchDetailsResponse) o;
				// loadedCount accumulates across pages, so with 20 already loaded and 20 new hits
				// it becomes 40, and a total of 50 keeps hasMore true.
				source.loadedCount = response.hits.size() + source.loadedCount;
				source.hasMore = response.hits.size() > 0 && response.total > source.loadedCount;
				return rx.Observable.from(response.hits);
			}
			case 3:
			{
				final RecentlyWatchedDataSource dataSource = (RecentlyWatchedDataSource) target;
				final List recentResponseLists = (List) o;
				// no need to continue if there are no recently watched items from server
				if (StringUtils.isEmpty(recentResponseLists))
				{
					return EmptyObservableHolder.instance();
				}

				// Recents are delivered as a single batch, so no further page is requested after a
				// non-empty response.
				dataSource.hasMore = false;

				// The id of what is playing now is resolved so the first load can leave it out of
				// the list; without a session the id comes from AppUtil instead.
				final PlaybackSessionModel session = AppSettingsHolder.getInstance().getCurrentSession();
				final String currentPlayingContentId;
				if (session != null)
				{
					final MediaConstants.MEDIA_TYPE mediaType = session.mediaType;
					if (mediaType == MediaConstants.MEDIA_TYPE.LIVE)
					{
						currentPlayingContentId = session.liveContent.id;
					}
					else if (mediaType == MediaConstants.MEDIA_TYPE.RECORDING)
					{
						// A recording session uses the recording id only while RecordingUtils can
						// still find that recording, and otherwise uses the program id.
						final String recordingId = session.getRecording().id;
						if (RecordingUtils.findRecording(recordingId) != null)
						{
							currentPlayingContentId = session.getRecording().id;
						}
						else
						{
							currentPlayingContentId = session.programContent.id;
						}
					}
					else
					{
						currentPlayingContentId = session.programContent.id;
					}
				}
				else
				{
					currentPlayingContentId = AppUtil.getCurrentPlayingContentId();
				}

				String currentlyAccessingLiveChannelId = null;
				final PlaybackSessionModel model =
						AppSettingsHolder.getInstance().getCurrentSession();

				final UserExperienceModel mUserExperienceModel =
						AppSettingsHolder.getInstance().userExperience;

				// A channel to exclude is picked only in live mode, taken from the program content
				// first and from the recording content when no program is set.
				if (model != null && mUserExperienceModel != null
						&& mUserExperienceModel.mode == UserExperienceModel.Mode.LIVE_MODE)
				{
					if (model.programContent != null)
					{
						currentlyAccessingLiveChannelId = model.programContent.getChannelId();
					}
					else if (model.recordingContent != null)
					{
						currentlyAccessingLiveChannelId = model.recordingContent.getChannelId();
					}
				}

				final RecentsRefCollector idCollector = new RecentsRefCollector();

				// After the first load every entry is collected as is; only the first load drops
				// the live channel being watched, the content being played and series entries
				// whose lineup is not "bte2".
				for (RecentsEntry eachRecentEntry : (List<RecentsEntry>) recentResponseLists)
				{
					RecentsListItem item = eachRecentEntry.item;
					if (dataSource.loadedOnce)
					{
						idCollector.addRef(item.ref_id, item.ref_type);
					}
					else if ("channel".equalsIgnoreCase(item.ref_type) &&
							 currentlyAccessingLiveChannelId != null &&
							 currentlyAccessingLiveChannelId.equalsIgnoreCase(item.ref_id))
					{
						//if the recently watched entry is the currently playing live mode channel
						//skip it
						Logger2.get().debug("f1", "Excluding currently playing live mode channel ID: " + currentlyAccessingLiveChannelId);
					}
					else if (currentPlayingContentId != null &&
							 currentPlayingContentId.equalsIgnoreCase(item.ref_id))
					{
						//if the recently watched entry is same as currently playing content
						//skip it
						Logger2.get().debug("f1", "Excluding currently playing content ID: " + currentPlayingContentId);
					}
					else if (item.ref_type.equals("series") &&
							 !item.lineup.equals("bte2"))
					{
						Logger2.get().debug("f1", "Excluding Non OTT Series Recents: " + item.ref_id);
					}
					else
					{
						idCollector.addRef(item.ref_id, item.ref_type);
					}
				}
				// Shared between DataSourceRetryHandler, which sees each emitted item, and
				// RecentsFilterMapper, which receives the finished list.
				HashMap dataMap = new HashMap<>();

				final rx.Observable empty = EmptyObservableHolder.instance();
				rx.Observable combined;

				// On-demand references are looked up only when the source asks for everything or
				// on-demand content is enabled.
				if (!idCollector.vodRefs.isEmpty() &&
				    (dataSource.includeAll || ContentUtil.isVodEnabled()))
				{
					List ids = idCollector.vodRefs;
					// A pageSize of -1 leaves the ids uncapped; otherwise 30 references with
					// pageSize 25 are cut to the first 25.
					if (dataSource.pageSize != -1 &&
					    ids.size() > dataSource.pageSize)
					{
						ids = ids.subList(0, dataSource.pageSize);
					}
					SeriesChannelSelection selection =
							new SeriesChannelSelection(ids);
					// Lookup errors resume with an empty stream, so a failing service only removes
					// its kind of item instead of failing the whole recents list; the fetches
					// below do the same.
					final rx.Observable vodObs = AppManager.bootstrap.getOnDemandApi().lookup(selection)
					                 .flatMap(new ContentMapperFunction(13))
					                 .onErrorResumeNext(empty)
					                 .subscribeOn(Schedulers.io());
					// Concatenating after the empty stream emits only vodObs, and gives each later
					// kind a stream to be appended to in a fixed order.
					combined = rx.Observable.concat(empty, vodObs);
				}
				else
				{
					combined = empty;
				}

				if (!idCollector.recordingRefs.isEmpty())
				{
					// Recordings are always allowed in home; out of home they depend on the
					// enable_play_recordings_ooh feature flag, and the preference read is reported
					// first when the monitor is on.
					boolean allowed;
					if (!ContentUtil.isInHome())
					{
						if (PrefReader.monitor.isEnabled())
						{
							PrefReader.notifyRead(com.summitbroadband.tv.platform.R.string.pref_enable_play_recordings_ooh);
						}
						allowed = FeatureFlags.getInstance().isEnabled("enable_play_recordings_ooh");
					}
					else
					{
						allowed = true;
					}

					if (allowed)
					{
						final List recordingIds = idCollector.recordingRefs;
						// Each id must match a recording RecordingUtils knows about and pass the
						// filter for the current home state; ids with no match are dropped.
						final ContentUtil.RecordingFilter existsFilter = ContentUtil.isInHome() ?
						                             ContentUtil.inHomeFilter :
						                             ContentUtil.outOfHomeFilter;
						List recordings;
						if (StringUtils.isEmpty(recordingIds))
						{
							recordings = Collections.emptyList();
						}
						else
						{
							ArrayList found = new ArrayList<>();
							for (String recordingId : (List<String>) recordingIds)
							{
								Recording recording = RecordingUtils.findRecording(recordingId);
								if (recording != null && existsFilter.accepts(recording, null))
								{
									found.add(recording);
								}
							}
							recordings = found;
						}
						// Recordings are fetched only when at least one passes, so an empty list
						// adds no request.
						if (StringUtils.hasItems(recordings))
						{
							final rx.Observable recObs = RecordingManager.fetchRecordings(recordings)
							                 .onErrorResumeNext(empty)
							                 .subscribeOn(Schedulers.io());
							combined = rx.Observable.concat(combined, recObs);
						}
					}
				}

				if (!idCollector.programRefs.isEmpty())
				{
					// All program ids are joined into one guide request, whose results are mapped,
					// filtered and mapped again into list items.
					final rx.Observable epgObs = AppManager.bootstrap.getGuideApi().getProgramByIds(
							StringUtils.join(idCollector.programRefs))
							         .flatMap(new ContentMappers(4))
							         .filter(new ResponseMapper(7))
							         .map(new ContentMappers(3))
							         .onErrorResumeNext(empty)
							         .subscribeOn(Schedulers.io());
					combined = rx.Observable.concat(combined, epgObs);
				}

				if (!idCollector.channelRefs.isEmpty())
				{
					// Channels are resolved synchronously from the EPG manager while this branch
					// runs; ids it does not know are left out.
					ArrayList channels = new ArrayList<>();
					for (String channelId : (List<String>) idCollector.channelRefs)
					{
						EpgChannel channel = AppManager.bootstrap.getEpgManager().getChannel(channelId);
						if (channel != null)
						{
							channels.add(ContentDataMapper.fromChannel(channel));
						}
					}
					final rx.Observable chObs = rx.Observable.unsafeCreate(new OnSubscribeFromIterable<>(channels));
					combined = rx.Observable.concat(combined, chObs);
				}
				if (!idCollector.seriesRefs.isEmpty())
				{
					// Series details are requested in one call for all series ids with the default
					// cache time; errors end this part with nothing.
					final String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
					final rx.Observable seriesObs = ((AppComponent) AppManager.dependencies).restApi.get()
					                 .getSeriesDetails(cacheTime,
							                 StringUtils.join(idCollector.seriesRefs),
							                 (Boolean) null)
					                 .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					                 .subscribeOn(Schedulers.io())
					                 .flatMap((rx.functions.Func1) new RecentsFunc(4))
					                 .onErrorResumeNext(EmptyObservableHolder.instance());
					combined = rx.Observable.concat(combined, seriesObs);
				}
				// Concat keeps the kinds in the order VOD, recordings, programs, channels, series;
				// distinct drops items whose RecentsFunc(3) key was already seen, and toList waits
				// for every stream before RecentsFilterMapper gets the source, the original
				// entries and dataMap.
				return combined.distinct(new RecentsFunc(3))
				             .doOnNext(new DataSourceRetryHandler(dataMap, 0))
				             .toList()
				             .flatMap(new RecentsFilterMapper(dataSource, recentResponseLists, dataMap));
			}
			case 4:
			{
				final SearchResultDataSource source = (SearchResultDataSource) target;
				final ContentResult result = (ContentResult) o;
				// An empty page overrides the hasMore reported by the result, so paging stops even
				// if the server claims more.
				source.hasMore = result.hasMore;
				final List<ContentData> items = result.items;
				if (StringUtils.isEmpty(items))
				{
					source.hasMore = false;
					return EmptyObservableHolder.instance();
				}
				return rx.Observable.from(items);
			}
			case 5:
			{
				final VodDataSource source = (VodDataSource) target;
				final ContentResult result = (ContentResult) o;
				// The VOD list is never paged, and an empty result becomes a DATA_ERROR rather
				// than an empty stream, so subscribers see a failure.
				source.hasMore = false;
				return result.items.size() > 0 ?
				       rx.Observable.from(result.items) :
				       rx.Observable.error(new SimpleException(
						       ErrorType.DATA_ERROR));
			}
			case 6:
			{
				final EasAlertPoller poller =
						(EasAlertPoller) target;
				// The incoming tick value is not used; each tick maps to the poller's current
				// delay, so a change to pollDelay applies from the next tick.
				final Long value = (Long) o;
				Logger2.get().debug("EASAlertListener", "next poll delay for EAS {} seconds", poller.pollDelay);
				return poller.pollDelay;
			}
			case 7:
			{
				final ScheduleLoader.ScheduleBuilder subscriberFunc = (ScheduleLoader.ScheduleBuilder) target;
				final List programs = (List) o;

				if (StringUtils.isEmpty(programs))
				{
					return EmptyObservableHolder.instance();
				}

				List<ChannelSchedule> channelSchedules = new ArrayList<>();

				// The builder keeps currentSchedule between pages; the first one starts at the
				// first program's start floored by TimeUtil.floorToMinutes with 30, but never
				// before minStartTime.
				if (subscriberFunc.currentSchedule == null)
				{
					subscriberFunc.currentSchedule = new ChannelSchedule(Math.max(TimeUtil.floorToMinutes(
							30, ((ContentData) programs.get(0)).program.start_time),
							subscriberFunc.params.minStartTime));
				}

				for (ContentData contentData : (List<ContentData>) programs)
				{
					final ChannelSchedule schedule = subscriberFunc.currentSchedule;
					final long scheduleStart = schedule.startTime;
					// Only while the current period is the owner's first one may a program that
					// started earlier but still overlaps it be kept, and then only if it ends
					// after now; such a program skips the minStartTime check below.
					if (scheduleStart == subscriberFunc.owner.startTime)
					{
						final ProgramData program = contentData.program;
						// program overlaps the first schedule period
						if (program.end_time > scheduleStart &&
						    scheduleStart + schedule.duration > program.start_time)
						{
							if (program.end_time > TimeUtil.nowSeconds())
							{
								//Add only the programs which will end after now.
								subscriberFunc.currentSchedule.programs.add(contentData);
							}
							continue;
						}
					}

					final long startTime = contentData.program.start_time;
					// Outside that first-period case, programs starting before minStartTime are
					// dropped.
					if (startTime < subscriberFunc.params.minStartTime)
					{
						//Ignore the items starting before the minimum start time.
						continue;
					}

					// A program starting inside the current period joins it; CommonUtils.isInRange
					// decides how the period bounds are treated.
					if (CommonUtils.isInRange(startTime, scheduleStart, scheduleStart + schedule.duration))
					{
						subscriberFunc.currentSchedule.programs.add(contentData);
						continue;
					}

					//Start a new schedule period with this program
					final ChannelSchedule previous = subscriberFunc.currentSchedule;
					// A period is emitted only if it holds programs, and the new period starts at
					// the program's start floored the same way as the first.
					if (previous != null && !previous.programs.isEmpty())
					{
						channelSchedules.add(subscriberFunc.currentSchedule);
					}
					subscriberFunc.currentSchedule =
							new ChannelSchedule(TimeUtil.floorToMinutes(30, contentData.program.start_time));
					subscriberFunc.currentSchedule.programs.add(contentData);
				}

				// While more pages are coming the last period stays open in currentSchedule so the
				// next page can add to it; on the final page it is emitted and cleared, so the
				// next load starts fresh.
				if (!subscriberFunc.params.paging.hasMore())
				{
					final ChannelSchedule last = subscriberFunc.currentSchedule;
					if (last != null && !last.programs.isEmpty())
					{
						channelSchedules.add(subscriberFunc.currentSchedule);
						subscriberFunc.currentSchedule = null;
					}
				}

				return rx.Observable.unsafeCreate(new OnSubscribeFromIterable<>(channelSchedules));
			}
			case 8:
			{
				final EpisodeFilter filter = (EpisodeFilter) target;
				final ProgramRecord result = (ProgramRecord) o;
				// Converts the program to ContentData and loads it through ContentLoader with the
				// episode filter and type NONE.
				return ContentLoader.loadContent(ContentDataMapper.fromProgram(result.getProgram()), filter, ContentData.Type.NONE);
			}
			case 9:
			{
				final LocationChecker locationChecker = (LocationChecker) target;
				final Location locationFromDevice = (Location) o;
				rx.Single locationInfoObservable;
				// A last known location is resolved directly; without one, a location update is
				// requested and LocationFallbackFunc handles its result.
				if (locationFromDevice != null)
				{
					Logger2.get().debug("LocationChecker", "Got Last known location from LocationManger");
					locationInfoObservable = locationChecker.resolveLocation(locationFromDevice);
				}
				else
				{
					Logger2.get().debug("LocationChecker", "No Last known location from Location Manager");
					Logger2.get().debug("LocationChecker", "requestLocationUpdate from LocationManager");

					locationInfoObservable =
							rx.Single.create(new LocationUpdateRequest(locationChecker))
							        .flatMap(new LocationFallbackFunc(locationChecker, 3));
				}
				return locationInfoObservable;
			}
			case 10:
			{
				final ContentData contentData = (ContentData) target;
				final Boolean isVerified = (Boolean) o;
				// A true flag stops playback resolution with PlaybackResolverException and 6;
				// otherwise only content whose type ordinal is 2, 3, 4 or 6 passes on, and any
				// other type maps to null.
				if (isVerified)
				{
					throw new PlaybackResolverException(6, contentData);
				}
				final int ordinal = contentData.type.ordinal();
				return (ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 6) ?
				       contentData : null;
			}
			case 11:
			{
				final MediaItem mediaItem = (MediaItem) target;
				final HeadEndAuthorization headEndAuth = (HeadEndAuthorization) o;
				// Pairs the media item with its head-end authorization so later steps receive both
				// together.
				return new Pair<>(mediaItem,
						headEndAuth);
			}
			case 12:
			{
				final MobitvStreamSession symerexStreamSession =
						(MobitvStreamSession) target;
				final StreamCounterResponse streamCounterResult = (StreamCounterResponse) o;
				Logger2.get().debug("MobitvStreamSession", "Success response, new keep_alive_time == {}", streamCounterResult.getKeepAliveTime());
				// A keep-alive time of zero or less from the server is replaced by 180000.
				symerexStreamSession.keepAliveTime = streamCounterResult.getKeepAliveTime().longValue() > 0L ?
				                                    streamCounterResult.getKeepAliveTime().longValue() : 180000L;

				// The stored key is replaced only when the response carries a non-empty key that
				// differs from it; a KeyChanged event is still emitted below in every case,
				// carrying the current key even when nothing changed.
				if (streamCounterResult.getUrlEncryption() != null && StringUtils.hasText(streamCounterResult.getUrlEncryption().getKey()) && !streamCounterResult.getUrlEncryption().getKey().equals(symerexStreamSession.encryptionKey))
				{
					Logger2.get().debug("MobitvStreamSession", "ATS URL encryption key received, updated the existing key");
					symerexStreamSession.encryptionKey = streamCounterResult.getUrlEncryption().getKey();
				}

				final StreamManager.Event.KeyChanged responseHandler = new StreamManager.Event.KeyChanged(symerexStreamSession.encryptionKey);
				return rx.internal.util.ScalarSynchronousSingle.create(responseHandler);
			}
			case 13:
			{
				final RecordingManager recManger =
						(RecordingManager) target;
				final ContentData content = (ContentData) o;
				// Converts the content through the static RecordingManager.toProgramRecord; the
				// target is not consulted.
				return RecordingManager.toProgramRecord(content);
			}
			case 14:
			{
				final BaseModuleSource moduleSource =
						(BaseModuleSource) target;
				final TemplateTileList tileList =
						(TemplateTileList) o;
				// A null tile list yields FALSE; any other list is logged and yields TRUE.
				if (tileList == null)
					return Boolean.FALSE;

				moduleSource.log.debug(BaseModuleSource.moduleClassName, " >>> EMIT: " + tileList, new Object[0]);

				return Boolean.TRUE;
			}
			case 15:
			{
				final LinkedList linkedList = (LinkedList) target;
				SearchHitDetails searchHitDetails = (SearchHitDetails) o;
				// When the hit carries a shared reference and the list is not empty, the front
				// entry is popped, so the list is consumed in order, one entry per such hit;
				// otherwise the hit's own result is mapped.
				return searchHitDetails.result.shared_ref != null &&
				       linkedList.size() > 0 ?
				       ContentDataMapper.fromSharedRef((SharedRef) linkedList.pop()) :
				       ContentDataMapper.fromSearchResult(searchHitDetails.result);
			}
			case 16:
			{
				final Activity activity = (Activity) target;
				final ContentData contentData = (ContentData) o;
				// Playback is started with the activity, and the resulting Completable becomes a
				// Single of the same content, then a legacy Observable, so the content is emitted
				// once the playback start completes.
				final io.reactivex.rxjava3.core.Completable playbackSession =
						new PlaybackInitiator().initiate(activity, new PlaybackRequest(contentData), true);
				return CommonUtils.toLegacyObservable(
						playbackSession.toSingleDefault(contentData));
			}
			case 17:
			{
				// A catch-up fetch ended: it is repeated for the next page while the source has
				// more. The catch-up requests ask for pages of 100, and only a full page leaves
				// more to come.
				final app.catchup.CatchupSource catchup = (app.catchup.CatchupSource) target;
				final ContentDataSource<?> dataSource = catchup.dataSource;
				if (!dataSource.hasNextPage()) {
					return Boolean.FALSE;
				}
				// Advancing the offset before returning TRUE makes the repeated fetch ask for the
				// following page.
				dataSource.offset += 100;
				return Boolean.TRUE;
			}
			// Any type outside 0 to 17 is taken as a module refresh: the incoming value is ignored
			// and the refresher's source is reloaded.
			default:
			{
				final ModuleRefresher refresher = (ModuleRefresher) target;
				final Void subscription = (Void) o;
				return refresher.source.reload();
			}
		}
	}
}

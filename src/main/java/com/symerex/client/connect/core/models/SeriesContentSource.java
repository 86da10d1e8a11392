/*
 * Loads a series' seasons and episodes through the search service. load sends two searches at once
 * and zips them into a CoreFunctions combiner: a season-facet search with twice the episode
 * timeslice, and an episode search sorted newest first. Per-season and all-season loads zip a
 * SeasonCallable, run on the io scheduler, with a FilteredSearchCallable. FilteredSearchCallable
 * pages through an episode query built by createEpisodeQuery. loadedSeasons is passed to every
 * EpgDmaManager availability check made here and in FilteredSearchCallable.
 */
package com.symerex.client.connect.core.models;

import androidx.appcompat.widget.h_2;

import async.SeasonCallable;
import blocking.BlockingHelper;
import handlers.ResultHandlers;
import app.core.AppComponent;
import loaders.Loadable;
import app.tiles2.SeasonModelData;
import support.Combiners;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreFunctions;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.SearchResultMapper;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.schedulers.Schedulers;

public final class SeriesContentSource implements Loadable, SeriesSource
{
  /**
   * Shared with EpgDmaManager.isAvailable in collectEpisodes and FilteredSearchCallable. It is a
   * ConcurrentHashMap so those checks can run from more than one thread.
   */
  public final ConcurrentHashMap<String, Boolean> loadedSeasons;
  public final ArrayList seasons;
  public final String seriesId;
  public final String timezone;
  public final boolean useCache;

  /**
   * Whether only content available to the user is asked for (the flag the sources were built
   * with), as the episode provider takes it.
   */
  public final boolean getQuery() {
    return this.useCache;
  }

  public SeriesContentSource(String seriesId, String timezone) {
    super();
    this.loadedSeasons = new ConcurrentHashMap();
    this.seriesId = seriesId;
    this.timezone = timezone;
    // This constructor always leaves the flag false.
    this.useCache = false;
    this.seasons = new ArrayList();
  }

  public SeriesContentSource(String seriesId, String timezone, boolean useCache) {
    super();
    this.loadedSeasons = new ConcurrentHashMap();
    this.seriesId = seriesId;
    this.timezone = timezone;
    this.useCache = useCache;
    this.seasons = new ArrayList();
  }

  /**
   * Asks for both VOD and PROGRAM results with season_number facets. If the current time were
   * 1,000,000 seconds, start_time would be 1,000,000 - 604,800 = 395,200, one week back.
   */
  public static SearchRequest buildSeasonRequest(String seriesId, String timezone) {
    SearchRequest request = new SearchRequest();
    request.addRefType(SearchRequest.RefType.VOD);
    request.addRefType(SearchRequest.RefType.PROGRAM);
    request.addParam("series_id", seriesId, false);
    request.addParam("facets", "season_number", false);
    request.addParam("start_time", String.valueOf(TimeUtil.currentTimeSeconds(5) - 604800L), false);
    request.applyFilters = true;
    request.setTimezone(timezone);
    return request;
  }

  @Override
  public final rx.Single<SeasonEpisodes> loadSeasonsBySeries(String season) {
    return loadSeasonContent(season, this.timezone);
  }

  @Override
  public final List<SeasonModelData> getSeasons() {
    return this.seasons;
  }

  @Override
  public final String getFirstSeasonId() {
    // Returns null when there are no seasons, whereas CombinedSeriesSource and
    // RecordingSeasonsSource return an empty string.
    return StringUtils.isEmptyList(this.seasons) ? null : ((SeasonModelData)this.seasons.get(0)).name;
  }

  @Override
  public final rx.Single<SeasonEpisodes> loadAllSeasons() {
    // An empty season number makes createEpisodeQuery omit the season_number filter, so episodes
    // of every season are queried.
    return loadSeasonContent("", this.timezone);
  }

  public final h_2 createEpisodeQuery(String seasonNumber, String timezone) {
    ContentDataSource dataSource = ContentDataSourceFactory.create(ContentDataSource.Type.EPISODE);
    SearchRequest search = new SearchRequest();
    search.addParam("series_id", this.seriesId, false);
    search.applyFilters = true;
    search.paginate = true;
    // Keys and directions pair by position, so episode number, air date and availability time each
    // sort descending.
    search.setSort("episode_number,original_air_date,availability_time", "desc,desc,desc");
    search.addParam("timeslice", String.valueOf(604800), false);
    search.setTimezone(timezone);
    if (StringUtils.isNotEmpty(seasonNumber)) {
      search.addParam("season_number", seasonNumber, false);
    }
    return new h_2(5, dataSource, search);
  }

  /**
   * Blocks the calling thread for each page, so it must run on a thread that may wait. The
   * do-while fetches the first page before hasMore is consulted. Each page is sized at 100, and
   * only items EpgDmaManager accepts are kept. Returns null when the query's ContentDataSource is
   * null.
   */
  public final ArrayList collectEpisodes(h_2 placements)
  {
    ContentDataSource dataSource = (ContentDataSource) placements.c;
    if (dataSource == null) {
      return null;
    }
    dataSource.setPageSize(100);
    ArrayList episodes = new ArrayList();
    EpgDmaManager dmaManager = ((AppComponent) AppManager.appComponent).epgDmaManager();
    // Reads the source page by page until it reports no more results.
    do {
      // take(1) keeps only the first emitted list, so each pass of the loop handles one page.
      List page = (List) BlockingHelper.awaitSingle(dataSource.load(placements.d_5).toList().take(1).toSingle());
      Iterator iterator = page.iterator();

      while(iterator.hasNext()) {
        ContentData data = (ContentData)iterator.next();
        if (dmaManager.isAvailable(data, this.loadedSeasons)) {
          episodes.add(data);
        }
      }
    } while(dataSource.hasMore());

    return episodes;
  }

  @Override
  public final rx.Completable load() {
    String groupQuery = this.seriesId;
    // The check throws as soon as load is called, before any Completable is returned, so callers
    // see the exception directly rather than through onError.
    if (StringUtils.isEmpty(groupQuery)) {
      throw new IllegalArgumentException("Do not load season data for empty Series Id");
    }
    String timezoneQuery = this.timezone;
    SearchRequest groupRequest = SeriesContentSource.buildSeasonRequest(groupQuery, timezoneQuery);
    // The season search uses 2 * 604800 = 1,209,600, twice the timeslice of the episode search
    // below.
    groupRequest.addParam("timeslice", String.valueOf(2 * 604800), false);
    groupRequest.setRange(0, 0);
    rx.Single seasonFuture = AppManager.services.searchService()
            .search(groupRequest)
            .toSingle()
            .map(new ResponseMapper(13));
    if (StringUtils.isEmpty(groupQuery)) {
      throw new IllegalArgumentException("Do not load season data for empty Series Id");
    }
    SearchRequest episodeRequest = SeriesContentSource.buildSeasonRequest(groupQuery, timezoneQuery);
    episodeRequest.addParam("timeslice", String.valueOf(604800), false);
    episodeRequest.addParam("sort_by", "episode_number,original_air_date,availability_time", false);
    episodeRequest.addParam("sort_direction", "desc,desc,desc", false);
    episodeRequest.setRange(0, 1);
    // The device timezone is sent as a parameter only when timezone support is on, in addition to
    // the timezone set by buildSeasonRequest.
    if (ConnectUtils.isTimezoneEnabled()) {
      episodeRequest.addParam("timezone", TimeUtil.getTimezone(), false);
    }
    rx.Single episodeFuture = AppManager.services.searchService()
            .search(episodeRequest)
            .toSingle()
            .map(new SearchResultMapper(9));
    // The zip waits for both searches, and toCompletable drops the combined value. Callers of load
    // therefore see only completion or the error.
    return rx.Single.zip(seasonFuture, episodeFuture, new CoreFunctions(this, 14)).toCompletable();
  }

  public final rx.Single<SeasonEpisodes> loadSeasonContent(String seasonNumber, String timezone) {
    // Only the SeasonCallable side is moved to the io scheduler; the FilteredSearchCallable side
    // runs its blocking search on the subscribing thread. The ResultHandlers hook sees any error,
    // which still reaches the subscriber.
    return rx.Single.zip(rx.Single.defer(new SeasonCallable(1, this, seasonNumber, timezone)).subscribeOn(Schedulers.io()), rx.Single.defer(new FilteredSearchCallable(this, seasonNumber, timezone)), new Combiners(23)).doOnError(new ResultHandlers(this, 4));
  }
}

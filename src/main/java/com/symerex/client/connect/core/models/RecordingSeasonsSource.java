/*
 * Holds a series' recordings grouped by season and serves them as season models and sorted episode
 * lists. load defers to LoadSeriesRecordingsCallable, which refills recordings and
 * recordingsBySeason, and the season and episode reads here work from that map. The loaded flag
 * decides whether loadAllSeasons and loadSeasonsBySeries read the map straight away or go through
 * a load or deferred lookup first.
 */
package com.symerex.client.connect.core.models;

import comparators.EpisodeComparator;
import comparators.SeasonComparator;
import loaders.Loadable;
import app.tiles2.SeasonModelData;
import app.tiles.TileTransformer;

import com.symerex.client.cache.CacheCallables;
import com.symerex.client.connect.core.datasources.ContentMappers;
import com.symerex.client.connect.core.datasources.ResultMappers;
import com.symerex.client.connect.core.location.LocationCallable;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RecordingSeasonsSource implements Loadable, SeriesSource
{
  public static final int DEFAULT_POSITION = 0;
  public static final int INITIAL_VERSION = 0;
  /**
   * Starts false; loadAllSeasons and loadSeasonsBySeries read it to choose between the current map
   * and a fresh fetch.
   */
  public boolean loaded;
  public final String seriesId;
  public final RecordingManager recordingManager;
  public final RecordingUtils recordingUtils;
  /**
   * Maps a season number to the recordings of that season. Each load replaces it with a new map
   * rather than clearing it.
   */
  public HashMap recordingsBySeason;
  public ArrayList recordings;

  public RecordingSeasonsSource(String seriesId, RecordingManager recordingManager, RecordingUtils recordingUtils) {
    super();
    this.loaded = false;
    this.seriesId = seriesId;
    this.recordingManager = recordingManager;
    this.recordingUtils = recordingUtils;
    this.recordingsBySeason = new HashMap();
    this.recordings = new ArrayList();
  }

  @Override
  public final rx.Completable load() {
    return rx.Completable.defer(new LoadSeriesRecordingsCallable(this));
  }

  /**
   * Keys come from a HashMap, so the order of the returned seasons is unspecified. A season whose
   * list is missing or empty gets no model, and each model's count is that season's recording
   * count.
   */
  @Override
  public final List<SeasonModelData> getSeasons() {
    ArrayList<SeasonModelData> result = new ArrayList<>();
    Iterator keys = this.recordingsBySeason.keySet().iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      ArrayList seasonRecordings = this.getSeasonRecordings(key);
      if (StringUtils.isNotEmptyList(seasonRecordings)) {
        result.add(new SeasonModelData(key, seasonRecordings.size(), true));
      }
    }
    return result;
  }

  @Override
  public final String getFirstSeasonId() {
    // getSeasons builds a new list, so sorting it here leaves the map untouched. The id returned
    // is the one SeasonComparator puts first.
    List<SeasonModelData> seasons = this.getSeasons();
    Collections.sort(seasons, new SeasonComparator());
    if (StringUtils.isNotEmptyList(seasons)) {
      return ((SeasonModelData)seasons.get(0)).name;
    } else {
      return "";
    }
  }

  @Override
  public final rx.Single<SeasonEpisodes> loadAllSeasons() {
    CacheCallables seasonsCallable = new CacheCallables(this, 2);
    rx.Single tmp = rx.Single.fromCallable(seasonsCallable);
    // Before the first load, the read waits for load to complete; afterwards it reads the current
    // map directly.
    return (!this.loaded ? this.load().andThen(tmp) : tmp).map(new ResultMappers(14));
  }

  @Override
  public final rx.Single<SeasonEpisodes> loadSeasonsBySeries(String s) {
    // When loaded, the season's sorted recordings come from the map. Otherwise, items from
    // LocationCallable are kept by a TileTransformer filter built with the season id and collected
    // into one list.
    return (this.loaded)
      ? ((rx.Single) rx.Single.just(this.getSeasonRecordings(s)))
        .map(new ContentMappers(11))
      : ((rx.Observable) rx.Observable.defer((rx.functions.Func0) new LocationCallable(this, 1)))
        .filter(new TileTransformer(s, 8))
        .toList()
        .toSingle()
        .map(new ContentMappers(11));
  }

  /**
   * Returns a new list on each call, so callers can change it without touching the map. An unknown
   * season or an empty group gives an empty list.
   */
  public final ArrayList getSeasonRecordings(String seasonId) {
    ArrayList recordings = new ArrayList();
    if (StringUtils.hasItems((List) this.recordingsBySeason.get(seasonId))) {
      recordings.addAll((Collection) this.recordingsBySeason.get(seasonId));
      Collections.sort(recordings, new EpisodeComparator());
    }
    return recordings;
  }

  /** The recordings of each season, keyed by season number (the same map as recordingsBySeason). */
  @SuppressWarnings("unchecked")
  public final HashMap<String, ArrayList<Object>> getEpisodesBySeason() {
    return (HashMap<String, ArrayList<Object>>) this.recordingsBySeason;
  }

  @Override
  public final String toString() {
    StringBuilder builder = (new StringBuilder("Seasons: "));
    StringBuilder seasons = new StringBuilder();
    Set keys = this.recordingsBySeason.keySet();

    String s;
    // The append sits in the loop update, so it runs after each key is read. Keys "1" and "2" give
    // "Seasons: S:1S:2", in whatever order the map yields.
    for(Iterator iterator = keys.iterator(); iterator.hasNext(); seasons.append("S:").append(s)) {
      s = (String)iterator.next();
    }

    return builder.append(seasons.toString()).toString();
  }
}

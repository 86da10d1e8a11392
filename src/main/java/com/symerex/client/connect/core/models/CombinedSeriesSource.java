/*
 * Presents a series' seasons and episodes by joining a content-search source and a recordings
 * source built for the same series id. Loading runs both loads together, and per-season or
 * all-season requests zip the two sources' results through a ResultHandlers combiner.
 * mergeSeasonResults puts content-search episodes ahead of recordings and keeps the first item for
 * each shared ref id or program id. It then sorts them with EpisodeComparator and strips extra
 * episodes that repeat a merged one.
 */
package com.symerex.client.connect.core.models;

import comparators.EpisodeComparator;
import handlers.ResultHandlers;
import loaders.Loadable;
import app.tiles2.SeasonModelData;

import com.symerex.client.connect.core.datasources.CompletionHandlers;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class CombinedSeriesSource implements Loadable, SeriesSource
{
  /**
   * Season list that getSeasons returns as is and getFirstSeasonId reads; it starts empty here.
   */
  public final ArrayList items;
  public final SeriesContentSource seriesSource;
  public final RecordingSeasonsSource recordingSource;

  public CombinedSeriesSource(String seriesId, String timezone, boolean useCache) {
    super();
    SeriesContentSource contentSource = new SeriesContentSource(seriesId, timezone, useCache);
    RecordingSeasonsSource seasonsSource = new RecordingSeasonsSource(seriesId, RecordingManager.instance, RecordingUtils.instance);
    this.items = new ArrayList();
    this.seriesSource = contentSource;
    this.recordingSource = seasonsSource;
  }

  /**
   * Loader episodes are added before recording episodes, so a duplicate keeps the loader's item.
   * For example, a loader episode and a recording that both have shared ref id "A" yield only the
   * loader episode.
   */
  public static SeasonEpisodes mergeSeasonResults(CombinedSeriesSource source, SeasonEpisodes loaderResult, SeasonEpisodes recordingResult) {
    ArrayList combined = new ArrayList();
    combined.addAll(loaderResult.episodes);
    combined.addAll(recordingResult.episodes);
    ArrayList merged = new ArrayList();
    HashSet sharedRefIds = new HashSet();
    HashSet programIds = new HashSet();
    // Items are deduplicated by shared ref id when present, otherwise by program id.
    for (ContentData data : (ArrayList<ContentData>) combined) {
      String sharedRefId = data.getSharedRefId();
      Recording recording = data.recording;
      String programId;
      if (recording != null) {
        programId = recording.program_id;
      } else if (data.isVod()) {
        // An on-demand item has no program, so it is told apart by its own id.
        programId = data.id;
      } else {
        programId = data.programId;
      }

      // An item with a shared ref id is judged only by that id, and its program id is not
      // recorded. A later item without a shared ref id but with the same program id is therefore
      // still added.
      if (StringUtils.isNotEmpty(sharedRefId)) {
        if (!sharedRefIds.contains(sharedRefId)) {
          sharedRefIds.add(sharedRefId);
          merged.add(data);
        }
        continue;
      }
      // Items with neither a shared ref id nor a program id are dropped.
      if (StringUtils.isNotEmpty(programId) && !programIds.contains(programId)) {
        programIds.add(programId);
        merged.add(data);
      }
    }

    Collections.sort(merged, new EpisodeComparator());
    ArrayList remaining = new ArrayList();
    // These sets are rebuilt from the final merged list. Unlike the first pass, they take the
    // program id of every merged item, including items kept by shared ref id.
    HashSet mergedProgramIds = new HashSet();
    HashSet mergedSharedRefIds = new HashSet();
    if (StringUtils.isNotEmptyList(merged)) {
      for (ContentData data : (ArrayList<ContentData>) merged) {
        String programId = dedupProgramId(data);
        if (StringUtils.isNotEmpty(programId)) {
          mergedProgramIds.add(programId);
        }
        if (StringUtils.isNotEmpty(data.getSharedRefId())) {
          mergedSharedRefIds.add(data.getSharedRefId());
        }
      }
    }

    for (ContentData data : loaderResult.moreEpisodes) {
      // Only non-empty ids go into the sets, so an extra episode with a null or empty id is never
      // excluded on that id. Extra episodes are not deduplicated against one another.
      if (!mergedProgramIds.contains(dedupProgramId(data)) && !mergedSharedRefIds.contains(data.getSharedRefId())) {
        remaining.add(data);
      }
    }

    Collections.sort(remaining, new EpisodeComparator());
    return new SeasonEpisodes(merged, remaining);
  }

  private static String dedupProgramId(ContentData data) {
    if (data.recording != null) {
      return data.recording.program_id;
    }
    return data.isVod() ? data.id : data.programId;
  }

  @Override
  public final rx.Completable load() {
    // Both loads run at once. The completion handler runs only when both finish, and an error from
    // either fails the whole load.
    return rx.Completable.merge(this.seriesSource.load(), this.recordingSource.load()).doOnCompleted(new CompletionHandlers(this, 4));
  }

  @Override
  public final rx.Single<SeasonEpisodes> loadSeasonsBySeries(String season) {
    rx.Single seriesSeason = this.seriesSource.loadSeasonsBySeries(season);
    SeasonEpisodes emptySeries = new SeasonEpisodes(new ArrayList());
    // A failing side is replaced by an empty SeasonEpisodes, so the zip still emits with the other
    // side's episodes.
    rx.Single seriesFallback = seriesSeason.onErrorResumeNext(rx.Single.just(emptySeries));
    rx.Single recordingSeason = this.recordingSource.loadSeasonsBySeries(season);
    SeasonEpisodes emptyRecordings = new SeasonEpisodes(new ArrayList());
    return rx.Single.zip(seriesFallback, recordingSeason.onErrorResumeNext(rx.Single.just(emptyRecordings)), new ResultHandlers(this, 9));
  }

  @Override
  public final List<SeasonModelData> getSeasons() {
    return this.items;
  }

  @Override
  public final String getFirstSeasonId() {
    ArrayList items = this.items;
    // Returns an empty string when there are no seasons, while SeriesContentSource returns null in
    // that case.
    return items.isEmpty() ? "" : ((SeasonModelData)items.get(0)).name;
  }

  @Override
  public final rx.Single<SeasonEpisodes> loadAllSeasons() {
    // Unlike loadSeasonsBySeries there is no empty fallback, so an error from either source fails
    // the result.
    return rx.Single.zip(this.seriesSource.loadAllSeasons(), this.recordingSource.loadAllSeasons(), new ResultHandlers(this, 9));
  }
}

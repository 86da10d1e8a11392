/*
 * Loads the items shown for one recording. fetchContent first syncs shared-reference recordings
 * when the feature is on, then subscribes a deferred source and drops duplicates. It maps, filters
 * and sorts the items, then flattens and maps them again, hands each to this loader and reports
 * completion. PositionedContent pairs an item with an int position.
 */
package com.symerex.client.connect.core.models;

import deferred.DeferredSources;
import support.Comparators;

import com.symerex.client.connect.core.CoreFunctions;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentMappers;
import com.symerex.client.connect.core.datasources.RecordingActions;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.ResultMappers;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.location.LocationActionRunnable;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentLookup;

public final class RecordingContentLoader extends ContentCollection
{
  public final ContentData content;

  public RecordingContentLoader(ContentData contentData) {
    super();
    this.content = contentData;
  }

  /**
   * Completes without work for a null shared ref id, disabled recordings or an unsupported source.
   * Otherwise it looks the shared ref id up, maps the found content and passes it to a
   * RecordingManager action, completing when that action does. An empty but non-null id passes the
   * null check.
   */
  public static rx.Completable syncRecordingsIfEnabled(String sharedRefId, String sourceId) {
    // Content that is no shared reference has no shared recordings to sync.
    if (sharedRefId == null) {
      return rx.Completable.complete();
    }
    if (FeatureFlags.recordingsEnabled() && RecordingUtils.instance.isSupported(sourceId)) {
      rx.Single lookup = ContentLookup.byId(sharedRefId).toSingle()
              .map(new ResultMappers(13));
      RecordingManager manager = RecordingManager.instance;
      return lookup.flatMap(new RecordingActions(manager, 13)).toCompletable();
    }
    return rx.Completable.complete();
  }

  @Override
  public final rx.Observable<ContentData> fetchContent() {
    ContentData content = this.content;
    // andThen subscribes the deferred source only after the sync completes, so a sync error ends
    // the stream before any content is loaded.
    rx.Observable recordings = RecordingContentLoader.syncRecordingsIfEnabled(content.getSharedRefId(), content.sourceId).andThen(rx.Observable.defer(new DeferredSources(this, 1)));
    ResultMappers mapper = new ResultMappers(11);
    // toSortedList gathers the whole stream before sorting, so doOnNext sees nothing until the
    // deferred source has completed.
    return recordings.distinct(mapper).map(new ContentMappers(9))
            .filter(new ResponseMapper(14)).toSortedList(new Comparators(24))
            .flatMap(new ResultMappers(12))
            .map(new ContentMappers(10))
            .doOnNext(new CoreFunctions(this, 6))
            .doOnCompleted(new LocationActionRunnable(this, 4));
  }

  public static final class PositionedContent {
    public final ContentData content;
    public final int position;

    /**
     * The position comes first in the parameter list, ahead of the content.
     */
    public PositionedContent(int position, ContentData content) {
      this.content = content;
      this.position = position;
    }
  }
}

/*
 * Wraps one of several one-argument operations in a single ErrorTranslator object, chosen by the
 * integer kind given at construction. The fields first and second carry that operation's captured
 * inputs, and call supplies the per-item value. Each branch casts the fields to the types it
 * needs, so a kind paired with the wrong fields fails with a ClassCastException inside call.
 */
package com.symerex.client.connect.core.networks;


import androidx.leanback.widget.ArrayObjectAdapter;

import app.catchup.CatchupItem;
import app.catchup.CatchupPageLoader;
import app.catchup.CatchupRowAdapter;
import app.catchup.CatchupSource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.lifecycle.LifecycleActions;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.tv.playback.PlaybackNavigator;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.util.StringUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import functions.ErrorTranslator;

import functions.Function2;

import handlers.ResultHandlers;

import requests.PlaybackRequest2;

import reactive.ReactiveUtils;

import results.ContentResult;

import rx.Completable;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * A function that runs one of several small operations, selected by kind.
 */
public final class SwitchFunction implements ErrorTranslator {

  /**
   * Selects the branch in call; any value other than 0 to 4, negative ones included, runs the
   * playback branch.
   */
  public final int kind;
  public final Object first;
  public final Object second;

  public SwitchFunction(int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  /**
   * Fixed to kind 2, the recording merge: second is the list passed first to mergeRecordings and
   * first is the Function2 passed with it.
   */
  public SwitchFunction(List second, Function2 first) {
    kind = 2;
    this.second = second;
    this.first = first;
  }

  @Override
  public final Object call(Object o1) {
    switch (this.kind) {
      case 0:
        // Ignores o1; the cache returns null when it holds nothing, otherwise the entries found
        // for the names in second, in their order, with unknown names skipped.
        return ((NetworkCache) first).filterNetworks(((List<String>) second));
      case 1:
        return ((SearchRepository) first).mergeSearchResults(((SearchRequest) second), ((SearchResponse) o1)).toObservable();
      case 2:
        return RecordingManager.mergeRecordings((List) second, (Function2) first, (List) o1);
      case 3:
        {
          String refId = (String) first;
          String refType = (String) second;
          ContentResult result = (ContentResult) o1;
          // A missing or empty item list ends the stream with an error; otherwise only the first
          // item is kept, cast to ContentData.
          if (!StringUtils.isListNotEmpty(result.items)) {
            throw new IllegalStateException("Could not load content for refId = " + refId + "refType" + refType);
          }
          return (ContentData) result.items.get(0);
        }
      case 4:
        {
          CatchupRowAdapter rowAdapter = (CatchupRowAdapter) first;
          CatchupSource source = (CatchupSource) second;
          Map.Entry entry = (Map.Entry) o1;
          // o1 is a map entry: its value fills a new adapter for the row, and its key looks up the
          // row's channel in the row adapter.
          ArrayObjectAdapter adapter = new ArrayObjectAdapter(rowAdapter.presenter);
          adapter.addAll(0, (Collection) entry.getValue());
          EpgChannel channel = (EpgChannel) rowAdapter.channelMap.get(entry.getKey());
          CatchupPageLoader loader = new CatchupPageLoader(rowAdapter.context, channel.channelId, adapter, source,
                  rowAdapter.time, rowAdapter.listener);
          // Load in the background when the row has no items yet
          if (adapter.size() == 0) {
            // The load runs on the io scheduler and is not awaited, so the CatchupItem is returned
            // at once with the loader that will fill it.
            ReactiveUtils.wrap(loader.load()).subscribeOn(Schedulers.io()).subscribe(new LifecycleActions(6), new ResultHandlers(12));
          }
          return new CatchupItem(channel, (int) channel.channelNumber, loader);
        }
      default:
        {
          PlaybackNavigator navigator = (PlaybackNavigator) first;
          PlaybackRequest2 request = (PlaybackRequest2) second;
          EpgChannel channel = (EpgChannel) o1;
          Completable completable;
          // A null channel yields an error Completable instead of a thrown exception, so the
          // failure reaches the subscriber.
          if (channel == null) {
            completable = Completable.error(new RuntimeException("Current channel has restricted content."));
          } else {
            completable = navigator.startPlayback(request);
          }
          return completable;
        }
    }
  }
}

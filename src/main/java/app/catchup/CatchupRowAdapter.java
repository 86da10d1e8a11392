/*
 * Loads catchup rows in batches of at most 30 catchup-enabled channels, in the order the channel
 * list gives them. The constructor keeps only enabled channels in channelMap and sets how many
 * extra batches the first load chains, from the current channel's position. getObservable()
 * concatenates nextBatch() streams, each fetching through CatchupFetch with its own CatchupSource,
 * and maps the results on the main thread. loadedCount is the shared cursor into channelMap that
 * each nextBatch() call advances.
 */
package app.catchup;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.PresenterSelector;

import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.networks.SwitchFunction;
import com.symerex.client.connect.core.util.PeriodicRefresher;
import com.symerex.client.connect.tv.TvController;
import app.dispatch.CallbackDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import rx.Completable;
import rx.Observable;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.operators.OperatorWithLatestFrom;
import rx.schedulers.Schedulers;
import scheduling.MainScheduler;

public final class CatchupRowAdapter extends PeriodicRefresher {

  public static final int INITIAL_PAGE = 0;

  public final Context context;
  public final List<EpgChannel> channels;
  public final LinkedHashMap<String, EpgChannel> channelMap;

  public final long time;
  public final ArrayObjectAdapter adapter;
  public final PresenterSelector presenter;
  public final CatchupRowListener listener;

  public int batchesLeft;
  public int loadedCount = 0;

  public CatchupRowAdapter(
      final Context context,
      final List<EpgChannel> channels,
      final long time,
      final ArrayObjectAdapter adapter,
      final EpgChannel currentChannel,
      final ClassPresenterSelector presenter,
      final CatchupFragment.PlaybackListener listener) {
    this.context = context;
    this.channels = channels;

    // Insertion order is kept so the slices in nextBatch() follow the channel list; a repeated
    // channelId keeps its first position but holds the later channel.
    this.channelMap = new LinkedHashMap<>(channels.size());
    for (EpgChannel ch : channels) {
      if (ch.channelData.is_catchup_enabled) {
        channelMap.put(ch.channelId, ch);
      }
    }

    this.time = time;
    this.adapter = adapter;
    int channelIndex = findPosition(currentChannel.channelNumber, channels);
    // Integer division: a current channel at index 65 gives 2, so the first getObservable() chains
    // two batches after the first one. An empty list makes findPosition return -1, which also
    // gives 0. The index counts all channels, while batches count only enabled ones.
    this.batchesLeft = channelIndex / 30;
    this.presenter = presenter;
    this.listener = listener;
  }

  /**
   * Index of the channel with the given number, or of the last one before it.
   */
  public static int findPosition(long channelNumber, List channels) {
    // The scan stops at the first larger number, so it relies on ascending order. For numbers [2,
    // 5, 9]: 5 gives 1, 7 stops at 9 and gives 1, 1 gives 0 through the max, and 12 runs off the
    // end and gives 2.
    int index = 0;
    while (index < channels.size()) {
      long itemChannelNumber = ((EpgChannel) channels.get(index)).channelNumber;
      if (itemChannelNumber == channelNumber) {
        return index;
      } else if (itemChannelNumber > channelNumber) {
        return Math.max(0, index - 1);
      }
      index += 1;
    }
    return channels.size() - 1;
  }

  @Override
  public final int getPeriod() {
    return adapter.size();
  }

  @Override
  public final io.reactivex.rxjava3.core.Completable getObservable() {
    if (channelMap.isEmpty()) {
      // No catchup channels: show the empty message
      CatchupFragment fragment = ((CatchupFragment.PlaybackListener) listener).fragment;
      ((TvController) fragment.connector).onEmpty();
      fragment.emptyMessageView.setVisibility(View.VISIBLE);
      fragment.emptyMessageView.setFocusable(true);
      fragment.epgLoader.cancel();

      return RxJavaInterop.toV3Completable(Completable.complete());
    } else if (loadedCount >= channelMap.size()) {
      return RxJavaInterop.toV3Completable(Completable.complete());
    }

    // nextBatch() runs here, while the chain is built, so loadedCount and batchesLeft advance
    // before any fetch is subscribed. The loop drains batchesLeft to 0, so later calls load a
    // single batch.
    Observable programsObservable = nextBatch().subscribeOn(Schedulers.io());
    while (batchesLeft > 0) {
      Observable inner = nextBatch().subscribeOn(Schedulers.io());
      // concat subscribes to each batch only after the previous one completes, so rows keep their
      // order even though each batch runs on the io scheduler.
      programsObservable = Observable.concat(programsObservable, inner);
      batchesLeft -= 1;
    }

    // toList() waits for all chained batches, so the ClearFieldsDismissListener callback runs once
    // on the main thread with everything flattened by ContentMapper; an error in any batch ends
    // the load without it.
    return RxJavaInterop.toV3Completable(Completable.fromObservable(programsObservable
        .flatMap(new ContentMapper(21))
        .toList()
        .observeOn(MainScheduler.get())
        .doOnNext(new ClearFieldsDismissListener(this, 18))));
  }


  /**
   * Helper function that fetches data for the next batch of up to 30 channels
   */
  public final Observable<List<CatchupItem>> nextBatch() {
    if (loadedCount >= channelMap.size()) {
      return (Observable<List<CatchupItem>>) (Observable) Observable.empty();
    }

    // With 75 enabled channels, successive calls take keys [0, 30), [30, 60) and [60, 75), and
    // later calls return empty.
    int fromIndex = loadedCount;
    int toIndex = Math.min(fromIndex + 30, channelMap.size());
    List<String> channelList = new ArrayList<>(channelMap.keySet()).subList(
        fromIndex,
        toIndex);

    loadedCount += channelList.size();

    // one initially empty program list per channel
    final LinkedHashMap<String, List<CatchupItem>> container = new LinkedHashMap<>(channelList.size());
    for (String chId : channelList) {
      container.put(chId, new LinkedList<>());
    }

    // One source per batch, shared by the fetch and by SwitchFunction when the entries are mapped.
    CatchupSource catchupSource = new CatchupSource();

    Observable catchupObservable = Observable.defer(new CatchupFetch(catchupSource, channelList, time))
        .lift(new OperatorWithLatestFrom(
            Observable.defer(new CurrentTimeSupplier()),
            new CallbackDispatcher(container, 15)));

    // Completable.fromObservable drops the fetched items and only waits for completion, so the
    // container entries are emitted after the fetch has finished, in batch order.
    return Completable.fromObservable(catchupObservable)
        .andThen(Observable.from(container.entrySet()))
        .map(new SwitchFunction(4, CatchupRowAdapter.this, catchupSource))
        .toList();
  }

  /** Loads the next batch when the selected row comes near the end of the loaded rows. */
  public final void loadRow(int row) {
    refreshIfDue(row);
  }

  /** Stops the pending load; the loaded rows stay. */
  public final void stop() {
    dispose();
  }

  /** Cancels the pending load (nothing to load). */
  public final void cancel() {
    dispose();
  }

  public interface CatchupRowListener {}

}

/*
 * Paged loader for one channel's catchup row, holding the adapter that CatchupItem shows.
 * getObservable() picks the work for a page: a PageTask when a refetch is needed, otherwise
 * nothing on Android O and later, or a ContentLoader run on the main scheduler below O. RxJava 1
 * results are bridged to RxJava 3.
 */
package app.catchup;

import android.content.Context;
import android.os.Build;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.core.datasources.ContentLoader;

import paging.PagedLoader;
import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import rx.Completable;
import scheduling.MainScheduler;
import tasks.PageTask;

public final class CatchupPageLoader extends PagedLoader {
  public static final int PAGE_KIND = 0;

  public final String key;
  public final long referenceTime;
  public final CatchupRowAdapter.CatchupRowListener listener;
  public final CatchupSource catchupSource;

  public long lastUpdate;

  public CatchupPageLoader(
      final Context context,
      final String key,
      final ArrayObjectAdapter adapter,
      final CatchupSource catchupSource,
      final long referenceTime,
      final CatchupRowAdapter.CatchupRowListener listener) {
    super(adapter);
    this.key = key;
    this.catchupSource = catchupSource;
    this.referenceTime = referenceTime;
    this.listener = listener;
  }

  @Override
  public final io.reactivex.rxjava3.core.Completable getObservable() {
	// 604800 seconds = one week
	boolean shouldRefetch = lastUpdate == 0 || lastUpdate >= referenceTime - 604800;

	if (shouldRefetch) {
	  return RxJavaInterop.toV3Completable(Completable.fromAction(new PageTask(this, 4)));
	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return RxJavaInterop.toV3Completable(Completable.complete());
	} else {
	  return RxJavaInterop.toV3Completable(
	      Completable.fromCallable(new ContentLoader(this, 9)).subscribeOn(MainScheduler.get()));
	}
  }

  @Override
  public final boolean isDue(Integer period) {
    int pos = period;
    // With a period of 40, positions 28 and above are due and 27 is not; any negative position is
    // always due.
    return pos < 0 || pos >= this.getPeriod() - 12;
  }

}

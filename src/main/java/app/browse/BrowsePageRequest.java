/*
 * Periodic refresher that pages more content into a browse grid. It holds the items, the grid
 * adapter, the data source and its extra for a loader. getObservable defers that loader when a
 * data source exists. isDue decides from a selected index whether the next load should run.
 */
package app.browse;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import app.ui.FragmentHost;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.models.DeferredLoader;
import com.symerex.client.connect.core.util.PeriodicRefresher;

import java.util.List;

/**
 * BrowsePageRequest is to be used by Browse fragments to load data in a page based fashion
 */
public final class BrowsePageRequest extends PeriodicRefresher {
  public static final int INITIAL_INDEX;
  public final ContentDataSource<?> dataSource;
  public final Object extra;
  public final ArrayObjectAdapter gridAdapter;
  public final FragmentHost fragment;
  public final List<ContentData> items;
  public final Presenter cardPresenter;
  /** The browse screen that handles the pages: a page load starting takes its loading view away. */
  public final BrowseBaseFragment handler;

  static {
    INITIAL_INDEX = 0;
  }

  public BrowsePageRequest(ContentDataSource dataSource, Object extra, ArrayObjectAdapter gridAdapter, BrowseBaseFragment fragment, List items, Presenter cardPresenter) {
    this.dataSource = dataSource;
    this.extra = extra;
    this.gridAdapter = gridAdapter;
    this.fragment = fragment;
    this.items = items;
    this.cardPresenter = cardPresenter;
    // fragment and handler are the same screen, kept under two types.
    this.handler = fragment;
  }

  @Override
  public final int getPeriod() {
    // The period is the count of items loaded so far, so the threshold moves as pages arrive.
    return items.size();
  }

  @Override
  public final io.reactivex.rxjava3.core.Completable getObservable() {
    if (dataSource != null) {
      DeferredLoader loader = new DeferredLoader(this, 1);
      return io.reactivex.rxjava3.core.Completable.defer(loader);
    }
    // Without a data source there is nothing to page, so it completes at once.
    return io.reactivex.rxjava3.core.Completable.complete();
  }

  @Override
  public final boolean isDue(Integer integer) {
    // Due for a negative index or within five rows of the end. With 100 items in 6 columns the
    // threshold is 100 - 30 = 70, so index 70 and up counts, as does -1 from a failed indexOf.
    return integer.intValue() < 0 || integer.intValue() >= getPeriod() - BrowseBaseFragment.columnCount * 5;
  }
}

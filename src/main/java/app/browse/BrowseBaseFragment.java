/*
 * Base of the browse screens. It builds one rows adapter, optionally headed by a rating-and-genre
 * filter row, and loads the section's content. The content is cut into rows of as many cards as
 * fit across the screen, and the adapter goes to a child BrowseAllFragment added in onViewCreated.
 * A load gets its request from createRequest, collects the whole result off the main thread and
 * delivers it to onContentLoaded, or to onLoadError, which offers retry or back. Filter changes
 * clear and reload, while selection drives the inline info module, paging and filter analytics.
 * The static column count is shared with BrowsePageRequest.
 */
package app.browse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.TitleViewAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.recyclerview.widget.RecyclerView;

import alert.ErrorAlert;
import com.symerex.client.util.CollectionUtils;
import app.di.AppDependencies;
import diagnostics.DiagnosticCodeBuilder;
import app.dispatch.TaskDispatcher;
import filters.EpisodeFilter;
import localization.Dictionary;
import app.tv.cards.CardConstants;
import app.tv.cards.GenreFilterPresenter;
import app.tv.cards.GenreFilterState;
import app.tv.cards.InlineContentRowPresenter;
import app.tv.cards.SeriesOptionsView;
import app.ui.ViewSetup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.filters.FilterConfig;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.ui.GridNavigator;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.modules.InlineInfoModule;
import com.symerex.client.connect.tv.modules.InlineModuleFactory;
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsHandler;
import com.symerex.client.rest.RestUtil;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import filter.Filter;
import filter.FilterListener;
import filter.FilterModel;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Common implementation used by all browse screens. */
public abstract class BrowseBaseFragment extends BaseMenuFragment implements OnItemViewSelectedListener, OnItemViewClickedListener, FilterListener, app.ui.FragmentHost {

  /**
   * Static, so every browse screen shares it. Each load overwrites it, and BrowsePageRequest reads
   * it for its paging threshold.
   */
  public static int columnCount;
  public BrowseAllFragment browseAllFragment;
  public GenreFilterState filterItemPresenter;
  public GenreFilterPresenter filterPresenter;
  /**
   * Holds the filter row, when there is one, at position 0, with the content rows after it. It is
   * given to the child fragment in onViewCreated.
   */
  public ArrayObjectAdapter rowsAdapter = null;
  /**
   * Null means no request yet. clearContent resets it so the next loadContent builds a new one.
   */
  public h_2 dataRequest;
  public Presenter cardPresenter;
  /**
   * Flat list of every loaded item. Its indexes feed selection analytics and the page loader.
   */
  public ArrayList contentItems;
  /**
   * Set by a filter change and cleared by the next content selection, which logs the filters once.
   */
  public boolean filterChanged = false;
  /**
   * Read in onCreate, so it has to be set before that runs.
   */
  public boolean hasFilters = false;
  public InlineContentRowPresenter gridPresenter;
  public BrowsePageRequest pageLoader;
  public InlineInfoModule moduleHost;
  public String sectionKey;
  public TextView noResultsView;
  public ContentRowAdapter filterRow;
  //Keep one record of the feeds response page size
  public int pageSize = 100;
  /**
   * The load in flight. It is disposed before a new load and in onDestroy, so an older result is
   * not delivered after a newer one starts.
   */
  public ConsumerSingleObserver loadObserver;
  public final ClientConfig clientConfig = ((AppDependencies) AppManager.dependencies).getClientConfig();
  public final FilterModel filterModel = new FilterModel((FilterConfig) clientConfig.getValueAs(FilterConfig.class, "filter_config"));
  /**
   * Row of the last clicked card, rebound by the module host's refresh.
   */
  public ListRow selectedRow;
  public Dictionary stringProvider = null;
  /**
   * Index of the first content row: 1 below a filter row, otherwise 0.
   */
  public int rowOffset = 0;
  /*
   * Override VerticalGridView scroll/scroll to position behaviors.
   * Overwrite in order to implement a page up/page down scrolling effect
   */
  public final GridNavigator focusHelper = new GridNavigator();

  //Abstract methods

  /**
   * This method should be implemented to return a request object
   *
   * @return the request to be used when requesting the data
   */
  public abstract h_2 createRequest();

  /**
   * @return The title of the current section
   */
  public abstract String getSectionTitle();

  /**
   * @return ContentInfo.ReferrerCategoryType instance defining the ReferrerCategory of the current screen.
   */
  public abstract ContentInfo.ReferrerCategoryType getReferrerCategory();

  /**
   * @return The name of the page's category in analytics; the section title unless a page names it.
   */
  public String getCategoryName() {
    return getSectionTitle();
  }

  /**
   * @return The filter of the page's features (rating and genre), the same as {@link #filterModel}.
   */
  public FilterModel getFeatureFilter() {
    return filterModel;
  }

  @Override
  public final void slideUp() {
    // Either slide direction just schedules an open module to hide; the two handlers behave the
    // same.
    if (moduleHost.isShowing()) {
      moduleHost.scheduleHide();
    }
  }

  @Override
  public final void slideDown() {
    if (moduleHost.isShowing()) {
      moduleHost.scheduleHide();
    }
  }

  /**
   * The filter row holds all ratings at 0, then all genres, then each genre. A genre change
   * therefore redraws positions 1 to the end (with 5 items, 1 to 4). Clearing before loading nulls
   * dataRequest, so loadContent builds a new request.
   */
  @Override
  public final void onGenreChanged(Filter genreSelected) {
    Logger2.getInstance().debug("b", "On Genre filter selected: " + genreSelected.getSearchValue());
    ((ArrayObjectAdapter) filterRow.getAdapter()).notifyArrayItemRangeChanged(1, ((ArrayObjectAdapter) filterRow.getAdapter()).size() - 1);
    clearContent();
    loadContent();
    filterChanged = true;
  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    // Back is consumed only to close an open module. Page keys always close it and then page the
    // child's grid, so they need the child's rows fragment to exist.
    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && moduleHost != null && moduleHost.isShowing()){
      hideModule();
      return true;
    } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
      hideModule();
      VerticalGridView verticalGrid = browseAllFragment.getRowsSupportFragment().getVerticalGridView();
      focusHelper.pageUp(verticalGrid);
      return true;
    } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
      hideModule();
      VerticalGridView verticalGrid = browseAllFragment.getRowsSupportFragment().getVerticalGridView();
      focusHelper.pageDown(verticalGrid);
      return true;
    }
    return super.onKeyEvent(event);
  }

  /**
   * onContentLoaded maps 2 to poster width, 5 to logo, 7 to card and any other value to landscape
   * tile width. Layouts 2 and 5 also get narrow cards.
   */
  public int getLayoutType() {
    return 2;
  }

  /**
   * @return the message to show when no results are retrieved.
   */
  public String getEmptyMessage() {
    return ((AppDependencies) AppManager.dependencies).getStrings().getString(R.string.empty_content_state_message);
  }

  /**
   * Redraws only the rating item at position 0, then clears and reloads as a genre change does.
   */
  @Override
  public final void onRatingChanged(Filter ratingSelected) {
    Logger2.getInstance().debug("b", "On Rating filter selected: " + ratingSelected.getSearchValue());
    ((ArrayObjectAdapter) filterRow.getAdapter()).notifyArrayItemRangeChanged(0, 1);
    clearContent();
    loadContent();
    filterChanged = true;
  }

  public final void hideModule() {
    if (moduleHost != null && moduleHost.isShowing()) {
      moduleHost.requestFocus();
      moduleHost.hideInfoModule();
    }
  }

  /**
   * Clear the user's content, typically done prior to loading a new set of content.
   */
  public final void clearContent() {
    // Does nothing when no request exists, so the list is kept as it is in that case. Otherwise
    // the items are dropped and a dispatcher task is posted to the handler.
    if (dataRequest != null) {
      dataRequest = null;
      contentItems.clear();
      handler.post(new TaskDispatcher(this, 22));
    }
  }

  public void loadContent() {
    // A retry keeps the existing request; only a first or cleared load calls createRequest.
    if (dataRequest == null) {
      dataRequest = createRequest();
    }

    // A null request from createRequest shows the empty state instead.
    if (dataRequest != null) {
      ContentDataSource dataSource = (ContentDataSource) dataRequest.c;
      // Set the expected page size for this data source.
      dataSource.setPageSize(pageSize);
      showLoading(true);

      // Only the newest load may deliver, so an earlier one still running is disposed first.
      if (loadObserver != null && !loadObserver.isDisposed()) {
        DisposableHelper.dispose(loadObserver);
        loadObserver = null;
      }

      // toList gathers every emitted item into one list, so a single onContentLoaded call gets the
      // whole result. Work runs on the io scheduler and results come back on the main thread.
      io.reactivex.rxjava3.core.Single single = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(dataSource.getContent(this.dataRequest.d_5))
          .toList()
          .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
          .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
      ConsumerSingleObserver observer = new ConsumerSingleObserver<List<ContentData>>(this::onContentLoaded, this::onLoadError);
      single.subscribe(observer);
      loadObserver = observer;
    } else {
      showEmptyState();
    }
  }

  public final void logContentSelected(ContentData content) {
    Logger2.getInstance().navigationInfo.resetNavigationInfo();
    Logger2.getInstance().navigationInfo.SelectedIndex = String.valueOf(contentItems.indexOf(content));
    Logger2.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(content);
    Logger2.getInstance().navigationInfo.TileName = content.title;
    Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(content);
    Logger2.getInstance().contentInfo.ReferrerCategory = getReferrerCategory().getValue();
    Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (Browse All)";
  }

  public void onContentLoaded(List<ContentData> contentData) {
    // An empty result shows the empty message and leaves the rows untouched.
    if (StringUtils.isEmpty(contentData)) {
      showEmptyState();
    } else {
      if (contentItems != null && !contentItems.isEmpty()) {
        contentItems.clear();
      }

      // contentItems is replaced, not appended to, so it mirrors the latest result.
      contentItems.addAll(contentData);

      int count = contentData.size();

      int tileWidth;
      switch (getLayoutType()) {
        case 2:
          tileWidth = getResources().getDimensionPixelSize(R.dimen.tv_poster_width);
          break;
        case 5:
          tileWidth = getResources().getDimensionPixelSize(R.dimen.tv_logo_width);
          break;
        case 7:
          tileWidth = getResources().getDimensionPixelSize(R.dimen.tv_card_width);
          break;
        default:
          tileWidth = getResources().getDimensionPixelSize(R.dimen.tv_landscape_width);
      }
      // Columns are fitted against the full display width.
      int browseWidth = getResources().getDisplayMetrics().widthPixels;
      int cellPadding = getResources().getDimensionPixelOffset(R.dimen.browse_all_poster_row_margin);
      // Each cell counts the tile plus padding on both sides.
      int cellWidth = tileWidth + (cellPadding * 2);
      // Worked example: width 1920, tile 280, padding 10 gives 1920/300 = 6 columns.
      columnCount = browseWidth / cellWidth;
      //center the grid in the screen
      int spacing = (browseWidth - columnCount * cellWidth) / 2;
      // With 6 columns of 300 on a 1920 display, 120 pixels remain, 60 on each side.
      gridPresenter.marginStart = spacing;
      gridPresenter.marginEnd = spacing;

      // with more pages available only complete rows are shown
      int rowCount = dataRequest != null && ((ContentDataSource) dataRequest.c).hasMorePages()
          ? (count / columnCount)
          : (count + (columnCount - 1)) / columnCount;
      // Take 100 items in 6 columns. If more pages remain, 100/6 = 16 full rows are built and 4
      // items are held back. On a last page, (100+5)/6 = 17 rows are built, the last with 4 items.
      for (int i = 0; i < rowCount; i++) {
        // min keeps the last, partial row inside the list.
        List<ContentData> row = contentData.subList(i * columnCount, Math.min(count, (i + 1) * columnCount));
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        listRowAdapter.addAll(0, row);
        // Rows go in after the filter row, at rowOffset plus their index.
        rowsAdapter.add(rowOffset + i, new ListRow(listRowAdapter));
      }
    }
  }

  /** A failed page load: the retry/cancel alert of {@link #onLoadError}. */
  public final void handleLoadError(Throwable throwable) {
    onLoadError(throwable);
  }

  public void onLoadError(Throwable throwable) {
    // The code stays empty when the error carries none; otherwise a NET diagnostic code is built
    // from it.
    String diagnosticCode = "";
    Integer code = RestUtil.diagnosticCode(throwable);
    if (code != null) {
      DiagnosticCodeBuilder builder = new DiagnosticCodeBuilder("NET");
      builder.code = code;
      builder.setError(throwable);
      diagnosticCode = builder.build();
    }

    // On failure, allow user to retry or cancel out of the screen
    ErrorAlert.ErrorAlertBuilder errorAlertBuilder = new ErrorAlert.ErrorAlertBuilder("BrowseBaseFragment loadData error: " + throwable);
    errorAlertBuilder.setDiagnosticCode(diagnosticCode);
    errorAlertBuilder.setCallbacks(new ErrorAlert.Callbacks() {
      @Override
      public final void onRetry() {
        // A retry reuses the current dataRequest, since it was not cleared.
        loadContent();
      }

      @Override
      public final void onCancel() {
        ((ChannelItem) menuNavigator).navigateBack(true);
      }
    });
    errorAlertBuilder.setContext(getContext());
    errorAlertBuilder.show();
  }

  @Override
  public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
    // A genre of the filter row comes here too: the row's click listener replaces the genre card's own.
    if (item instanceof Filter) {
      filterModel.selectGenre((Filter) item);
    }
    if (item instanceof ContentData) {
      ContentData content = (ContentData) item;
      // The card stops taking clicks while its module opens; onItemSelected makes it clickable
      // again.
      itemViewHolder.view.setClickable(false);
      selectedRow = (ListRow) row;
      // The module opens only inside inline content rows, within their inline container.
      if (rowViewHolder instanceof InlineContentRowPresenter.InlineContentHolder) {
        moduleHost.showItem(
            ((InlineContentRowPresenter.InlineContentHolder) rowViewHolder).inlineContainer,
            content,
            itemViewHolder.view,
            new EpisodeFilter(sectionKey));
      }
    }
  }

  @Override
  public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
    if (item instanceof ContentData) {
      ContentData content = (ContentData) item;
      selectedContent = content;
      // indexOf gives -1 for an item not in the list, which BrowsePageRequest.isDue treats as due.
      int index = contentItems.indexOf(item);
      if (pageLoader != null)
        pageLoader.refreshIfDue(index);
      if (rowViewHolder instanceof InlineContentRowPresenter.InlineContentHolder) {
        itemViewHolder.view.setClickable(true);
        moduleHost.onFocusChanged();
      }
      // When the module already shows this item, the click path runs again for it.
      if (moduleHost.isCurrentContent(content)) {
        onItemClicked(itemViewHolder, item, rowViewHolder, row);
      }

      if (filterChanged) {
        // Perform filter analytics
        String filters = filterModel.buildQuery();
        if (StringUtils.hasText(filters)) {
          Logger2.getInstance().navigationInfo.resetNavigationInfo();
          Logger2.getInstance().navigationInfo.Filters = filters;
          Logger2.getInstance().navigationInfo.CatalogSection = "NA";
          // For filter log, record the Filters set action
          Logger2.getInstance().logEvent(new ContentFilterSetEvent());
        }
        // The flag clears even when no filter text is built, so analytics fire at most once per
        // change.
        filterChanged = false;
      }
    }
  }

  /**
   * This function displays the noResultsView.
   */
  public final void showEmptyState() {
    // Shows the message and announces the same text.
    noResultsView.setVisibility(View.VISIBLE);
    AppManager.services.getAnnouncer().announce(1000L, getEmptyMessage());
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // The list has to exist before loadContent, which runs last in this method.
    contentItems = new ArrayList<>();
    stringProvider = ((AppDependencies) AppManager.dependencies).getStrings();

    RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    gridPresenter = new InlineContentRowPresenter(viewPool);

    gridPresenter.horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.browse_all_poster_row_margin);
    gridPresenter.negativeTopPadding = R.dimen.tv_inline_negative_top_padding_browse_all;
    gridPresenter.itemsPerPage = 20;

    ClassPresenterSelector selector = new ClassPresenterSelector();
    if (hasFilters) {
      filterPresenter = new GenreFilterPresenter(filterModel);
      selector.addClassPresenter(ContentRowAdapter.class, filterPresenter);
    }
    selector.addClassPresenter(ListRow.class, gridPresenter);
    selector.addClassPresenter(ContentData.class, cardPresenter);
    ViewSetup.setupSelector(selector);
    // The selector matches by class: ContentRowAdapter goes to the filter presenter and plain
    // ListRow to the grid presenter.
    rowsAdapter = new ArrayObjectAdapter(selector);

    // onContentLoaded passes this presenter to every content row adapter it builds.
    cardPresenter = createGridPresenter();

    if (hasFilters) {
      filterItemPresenter = new GenreFilterState(filterModel, stringProvider);
      filterModel.listener = this;
      Collection defaults = (Collection) CollectionUtils.collectionOf(new Filter[]{filterModel.allRatingFilter, filterModel.allGenreFilter});

      // toCollection appends the configured genres after the two defaults. That gives all ratings,
      // all genres, then each genre, the order the change handlers' redraw ranges rely on.
      ArrayList genres = (ArrayList) CollectionsKt.toCollection((Iterable) filterModel.filterConfig.getGenres(), defaults);

      ArrayObjectAdapter genreRowAdapter = new ArrayObjectAdapter(filterItemPresenter);
      if (StringUtils.isNotEmpty(genres)) {
        for (Filter genre : (ArrayList<Filter>) genres) {
          genreRowAdapter.add(genre);
        }
      }

      filterRow = new ContentRowAdapter(genreRowAdapter);

      // content rows start after the filter row
      rowsAdapter.add(0, filterRow);
      filterPresenter.setFilterState(filterItemPresenter);

      // From here on, content rows are inserted below the filter row.
      rowOffset = 1;
    }

    // Loading starts at creation, before the view exists. Results fill rowsAdapter until the child
    // fragment shows it.
    loadContent();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedBundle) {
    View root = inflater.inflate(R.layout.module_container_layout, parent, false);
    noResultsView = (TextView) root.findViewById(R.id.no_results);
    noResultsView.setText(getEmptyMessage());

    // Created only once, so the module host outlives view recreation.
    if (moduleHost == null) {
      moduleHost = InlineModuleFactory.create(menuNavigator, playbackHost, new BrowseHostCallbacks(this));
    }

    return root;
  }

  @Override
  public void onDestroy() {
    // Stops any pending load before teardown, then drops Fresco's memory caches and the filter
    // model's subscription.
    if (loadObserver != null && !loadObserver.isDisposed()) {
      DisposableHelper.dispose(loadObserver);
      loadObserver = null;
    }

    showLoading(false);

    //clear Fresco image cache memory
    Fresco.getImagePipeline().clearMemoryCaches();

    LambdaObserver filterSubscription = (LambdaObserver) filterModel.subscription;
    if (filterSubscription != null) {
      DisposableHelper.dispose(filterSubscription);
    }
    filterModel.subscription = null;
    super.onDestroy();
  }

  @Override
  public void onStop() {
    // The page loader is disposed on each stop.
    if (pageLoader != null)
      pageLoader.dispose();

    super.onStop();
  }

  /**
   * Override this method to create its own grid presenter
   *
   * @return the presenter for the content cards
   */
  public CardConstants createGridPresenter() {
    SeriesOptionsView seriesOptionsView = new SeriesOptionsView(getLayoutType());
    seriesOptionsView.recordingHandler = new RecordingSettingsHandler(playbackHost, menuNavigator);

    int layoutId = getLayoutType();
    // Poster and logo layouts use the narrow card.
    if (layoutId == 2 || layoutId == 5) {
      seriesOptionsView.narrowCard = true;
    }

    CardConstants gridPresenter = new CardConstants(seriesOptionsView);
    ViewSetup.setup(gridPresenter);
    return gridPresenter;
  }

  @Override
  @SuppressLint("CommitTransaction")
  public final void onViewCreated(View root, Bundle savedBundle) {
    super.onViewCreated(root, savedBundle);

    FragmentManager fm = getChildFragmentManager();
    // Adds the child fragment only on first creation; a restored fragment keeps its existing one,
    // which is set up again here.
    browseAllFragment = (BrowseAllFragment) fm.findFragmentByTag("BrowseAllFragment");
    boolean restored = browseAllFragment != null;
    if (!restored) {
      browseAllFragment = new BrowseAllFragment();
    }
      String title = getSectionTitle();
      browseAllFragment.setTitle(title);
      TitleViewAdapter titleViewAdapter = browseAllFragment.getTitleViewAdapter();
      if (titleViewAdapter != null) {
        titleViewAdapter.setTitle(title);
      }
      // The click listener is set only when it is not already this fragment. It also goes to the
      // rows fragment when that exists.
      if (browseAllFragment.getOnItemViewClickedListener() != this) {
        browseAllFragment.setOnItemViewClickedListener(this);
        RowsSupportFragment rowsFragment = browseAllFragment.getRowsSupportFragment();
        if (rowsFragment != null) {
          rowsFragment.setOnItemViewClickedListener(this);
        }
      }
      browseAllFragment.setOnItemViewSelectedListener(this);

      // The adapter is handed over each time the view is created, so a restored child shows the
      // current rows.
      browseAllFragment.setAdapter(rowsAdapter);
      // The offset must change before the child's onStart, which reads it.
      if (hasFilters) {
        browseAllFragment.contentOffsetRes = R.dimen.browse_all_and_filter_content_offset;
      }
      // Adding under a tag is what lets findFragmentByTag find the child on restore.
      if (!restored) {
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.module_fragment_container, browseAllFragment, "BrowseAllFragment");
        ft.commit();
      }
  }

  @Override
  public final void setPlaybackHost(PlaybackHost playbackHost) {
    this.playbackHost = playbackHost;
  }

  @Override
  public final void setMenuNavigator(MenuNavigator menuNavigator) {
    this.menuNavigator = menuNavigator;
  }

  /**
   * A distinct ListRow type, so the class-based selector gives the filter row its own presenter.
   */
  public final class ContentRowAdapter extends ListRow {
    public ContentRowAdapter(ArrayObjectAdapter adapter) {
      super(adapter);
    }
  }

  /** The page name in analytics; by default the screen name. */
  public String getPageName() {
    return getScreenName();
  }

  /** The playback host (the hosting activity), under the name channel entry uses; set on attach. */
  public PlaybackHost activity;

  /** The channel number entry of the screen, when it has one: number keys go to it first. */
  public channelinput.ChannelInputHost channelInput;

  @Override
  public void onAttach(android.content.Context context) {
    super.onAttach(context);
    // Copies the playback host present at attach time.
    activity = playbackHost;
  }

  @Override
  public boolean handleKeyEvent(KeyEvent event) {
    // Channel entry sees keys first; only keys it leaves unhandled go on.
    if (channelInput != null && channelInput.onKeyEvent(event)) {
      return true;
    }
    return super.handleKeyEvent(event);
  }

  /** Where the screen sits, for analytics; by default its section title. */
  public String getBreadcrumb() {
    return getSectionTitle();
  }

  /**
   * A page of content finished loading: the loading view goes, and the empty message shows only
   * while nothing is loaded.
   */
  @Override
  public void refresh() {
    hideLoader();
    if (noResultsView != null) {
      noResultsView.setVisibility(contentItems == null || contentItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }
}

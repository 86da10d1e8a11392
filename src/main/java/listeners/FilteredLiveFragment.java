/*
 * Shows live programs that match the selected guide filter as a vertical list of rows: a filter
 * header row first, then one row per program window delivered by the loader. onResume subscribes
 * to the loader's window stream on an IO scheduler and appends each window as a row on the main
 * thread. Focusing a row near the bottom asks the loader for the next window. Selecting an item
 * expands an inline details panel. The inline module callbacks log analytics and restore focus
 * from the row and item positions saved on selection. Page keys scroll by a page, and Back first
 * collapses an expanded panel.
 */
package listeners;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.recyclerview.widget.RecyclerView;

import alert.ErrorAlert;

import app.content.GuideOverlay;
import app.core.AppComponent;
import app.tv.screens.RowsGridFragment;
import app.tv.screens.SimpleDetailsFragment;
import app.util.CoreUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.AlertAction;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.epg.LiveFilterStore;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.ui.GridPageScroller;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.modules.InlineModuleFactory;
import com.symerex.client.connect.tv.settings.recording.RecordingActionHandler;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;

import livecards.FilterHeaderPresenter;
import livecards.ProgramCardPresenter;

import mainthread.MainThreadScheduler;

import paging.Paginator;

import programs.ProgramWindow;
import programs.ProgramWindowLoader;

import reactive.ResultSubscriber;
import rx.Subscription;

import app.tv.cards.InlineContentRowPresenter;

import rowutil.RowUtils;

import rx.schedulers.Schedulers;

public class FilteredLiveFragment extends SimpleDetailsFragment implements ProgramWindowLoader.Listener {
    public ProgramWindowLoader contentLoader;
    public androidx.leanback.widget.ArrayObjectAdapter rowAdapter;
    public TextView noResultsView;
    /**
     * Decides from the focused row position when to fetch the next window. onViewCreated creates
     * it once, over contentLoader and rowAdapter.
     */
    public ProgramWindowPaginator rowPaginator;
    public ProgramCardPresenter presenterSelector;
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Set in onResume and dropped in onPause, so no window is turned into a row while the fragment
     * is paused.
     */
    public Subscription programSubscription;
    /**
     * This, selectedRowIndex and selectedViewHolder are written in onItemSelected and read by
     * onModuleDismissed to put focus back on the same card.
     */
    public int selectedItemPosition;
    public int selectedRowIndex;
    /**
     * True while an inline module is on screen: set in onModuleShown and cleared in
     * onModuleHidden. onItemClicked reads it to decide whether to close the panel first.
     */
    public boolean userScrolling;
    public Presenter.ViewHolder selectedViewHolder;
    /**
     * Makes the first loadNext run once per row list rather than on every resume. It is reset when
     * onViewCreated builds a fresh row list.
     */
    public boolean initialLoadDone = false;
    public final Logger2 logger = Logger2.getInstance();
    public final GridPageScroller keyHandler = new GridPageScroller();

    public static final int DEFAULT_INDEX = 0;

    public final class ProgramWindowPaginator extends Paginator {
        public final androidx.leanback.widget.ArrayObjectAdapter rows;

        public ProgramWindowPaginator(ProgramWindowLoader loader, androidx.leanback.widget.ArrayObjectAdapter rows) {
            super(loader);
            this.rows = rows;
        }

        // True when the focused row is close enough to the end to fetch the next program window
        public final boolean isNearEnd(int rowPosition) {
            // Row 0 is the filter header, so the focused row must be at least row 2 and among the
            // last three rows. Example: with 10 rows, position 7 passes (7 > 6) and 6 does not.
            // With 3 rows, position 2 passes and 1 fails the first test.
            return rowPosition > 1 && rowPosition > this.rows.size() - 4;
        }
    }

    @Override
    public final boolean onKeyEvent(KeyEvent ev) {
        // Key codes 4, 92 and 93 are Android's Back, Page Up and Page Down. Back is consumed only
        // while the panel is expanded; otherwise it falls through to the parent handler.
        if (ev.getKeyCode() == 4 && this.detailsController.isExpanded()) {
            collapseDetails();
            return true;
        } else if (ev.getKeyCode() == 92) {
            // Page keys always collapse the panel and are always consumed, whether or not the grid
            // moves.
            collapseDetails();
            this.keyHandler.pageUp(this.rowsFragment.getVerticalGridView());
            return true;
        } else if (ev.getKeyCode() == 93) {
            collapseDetails();
            this.keyHandler.pageDown(this.rowsFragment.getVerticalGridView());
            return true;
        } else {
            return super.onKeyEvent(ev);
        }
    }

    public final void collapseDetails() {
        if (this.detailsController.isExpanded()) {
            this.detailsController.collapse();
            // Does nothing when the panel is not expanded, so callers can invoke it
            // unconditionally.
            this.detailsController.reset();
        }
    }

    @Override
    public final void onLoadFinished() {
        // Loader progress is handed to uiHandler instead of being handled on the thread that
        // reported it.
        this.uiHandler.post(new androidx.activity.g_2(this, 19));
    }

    @Override
    public final void onLoadStarted() {
        this.uiHandler.post(new androidx.activity.b_2(this, 18));
    }

    @Override
    public final InlineModuleFactory.Callback createModuleFactory() {
        return new InlineModuleFactory.Callback() {
            @Override
            public final void onModuleShown(GuideOverlay twoWayScrollView) {
                FilteredLiveFragment.this.userScrolling = true;
            }

            @Override
            public final void onContentSelected(ContentData content) {
                ((ChannelItem) FilteredLiveFragment.this.menuNavigator).onContentFocused(content, null);

                ListRow lastRowItem = FilteredLiveFragment.this.lastRowItem;

                // The content's index within the last selected row becomes the tile's item
                // position. That row's own index in rowAdapter becomes the module position below.
                int itemPosition = RowUtils.indexOf(content, lastRowItem);
                Logger2.getInstance().navigationInfo.resetNavigationInfo();
                Logger2.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(content);
                Logger2.getInstance().navigationInfo.TileName = content.title;
                Logger2.getInstance().navigationInfo.ItemPosition = String.valueOf(itemPosition);
                Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(content);
                if (content.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                    Logger2.getInstance().contentInfo.update(content, "Recommendation Tile");
                }
                Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.LIVE_EPG.getValue();
                Logger2.getInstance().contentInfo.ReferrerModulePosition = String.valueOf(FilteredLiveFragment.this.rowAdapter.indexOf(lastRowItem));
                Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (EPG)";
            }

            @Override
            public final void onModuleHidden(GuideOverlay twoWayScrollView) {
                FilteredLiveFragment filteredLiveFragment = FilteredLiveFragment.this;
                filteredLiveFragment.userScrolling = false;
                // Hiding the module points content analytics back at the fragment's selected
                // content and records a screen view under the same name getScreenName returns.
                Logger2.getInstance().contentInfo.updateContentData(filteredLiveFragment.selectedContent);
                CoreUtils.trackScreenView("Live/Filtered");
            }

            @Override
            public final void onModuleDismissed() {
                FilteredLiveFragment filteredLiveFragment = FilteredLiveFragment.this;
                // Only list rows hold content. If the saved index points at the header, focus is
                // not restored.
                if (filteredLiveFragment.rowAdapter.get(filteredLiveFragment.selectedRowIndex) instanceof ListRow) {
                    ContentData item = (ContentData) ((ListRow) filteredLiveFragment.rowAdapter.get(filteredLiveFragment.selectedRowIndex)).getAdapter().get(filteredLiveFragment.selectedItemPosition);
                    filteredLiveFragment.presenterSelector.restoreFocus(item, filteredLiveFragment.selectedViewHolder);
                }
            }

            @Override
            public final androidx.leanback.app.RowsSupportFragment get() {
                return FilteredLiveFragment.this.rowsFragment;
            }
        };
    }

    @Override
    public final ContentData resolveContent(ContentData data) {
        return data;
    }

    @Override
    public final PresenterSelector createRowsPresenter() {
        // All program rows share recycledViewPool, so card views can be reused across rows.
        androidx.leanback.widget.ClassPresenterSelector rowPresenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        rowPresenterSelector.addClassPresenter(FilterHeaderPresenter.FilterHeader.class, new FilterHeaderPresenter());
        rowPresenterSelector.addClassPresenter(ListRow.class, new InlineContentRowPresenter(this.recycledViewPool));
        return rowPresenterSelector;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader is built once per fragment instance and outlives view recreation. A filter
        // passed in the flow action is selected in the store first, so the store already holds it
        // when the loader is created.
        if (this.contentLoader == null) {
            FlowAction params = this.flowAction;
            if (params != null) {
                String filter = params.getParameter();
                if (StringUtils.hasText(filter)) {
                    LiveFilterStore.getInstance().selectFilter(filter);
                }
            }
            this.contentLoader = new ProgramWindowLoader(LiveFilterStore.getInstance(), this, ((AppComponent) AppManager.appComponent).getProgramRepository());
        }
        return inflater.inflate(com.summitbroadband.tv.platform.R.layout.tv_simple_details_fragment, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // onResume subscribes again, and the row list is kept.
        if (this.programSubscription != null) {
            this.programSubscription.unsubscribe();
            this.programSubscription = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without a network an error is shown, and neither the subscription nor a load is started.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            Logger2.getInstance().debug("NET003DEBUG", "FilteredLiveFragment onResume() network not available");
            showError("FilteredLiveFragment: no network available");
            return;
        }
        // Windows are buffered if they arrive faster than they are consumed. They are fetched on
        // an IO thread and delivered on the main thread, where rows are changed.
        this.programSubscription = this.contentLoader.programWindows.onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.get()).subscribe(new ResultSubscriber() {
            @Override
            public final void onError(Throwable th) {
                Logger2 logger = Logger2.getInstance();
                logger.error("b", "Error loading program window. " + th);
                Logger2 logger2 = Logger2.getInstance();
                Object[] args = new Object[2];
                args[0] = th;

                args[1] = NetworkUtil.isNetworkAvailable(FilteredLiveFragment.this.getContext());
                logger2.debug("NET003DEBUG", "error thrown during FilteredLiveFragment data fetch: {}, network available: {}", args);
                // Each load error is logged with the current network state and shown to the user
                // as an alert.
                ErrorAlert.ErrorAlertBuilder errorAlertBuilder = new ErrorAlert.ErrorAlertBuilder("FilteredLiveFragment data load error: " + th);
                errorAlertBuilder.setAction(new AlertAction(this, 10));
                errorAlertBuilder.setContext(FilteredLiveFragment.this.getContext());
                errorAlertBuilder.show();
            }

            @Override
            public final void onNext(Object o) {
                ProgramWindow programWindow = (ProgramWindow) o;
                Logger2 logger = Logger2.getInstance();
                logger.debug("b", "Creating UI Row for program window: " + programWindow.title);
                FilteredLiveFragment filteredLiveFragment = FilteredLiveFragment.this;
                int size = filteredLiveFragment.rowAdapter.size();
                ArrayList programs = programWindow.programs;
                // A size of 1 means only the filter header is present. This is therefore the first
                // window, and its first program becomes the selected content.
                if (size == 1) {
                    filteredLiveFragment.selectedContent = (ContentData) programs.get(0);
                }
                androidx.leanback.widget.ArrayObjectAdapter itemAdapter = new androidx.leanback.widget.ArrayObjectAdapter(filteredLiveFragment.presenterSelector);
                itemAdapter.addAll(0, programs);
                // Each window is appended as a new row titled with the window title, with header
                // id 0. The no-results text is hidden (8 is View.GONE) once any window arrives.
                filteredLiveFragment.rowAdapter.add(new ListRow(new HeaderItem(0, programWindow.title), itemAdapter));
                filteredLiveFragment.noResultsView.setVisibility(8);
            }

            @Override
            public final void onCompleted() {
            }
        });
        // The subscription exists before the first loadNext. Later resumes only resubscribe and
        // leave further windows to scrolling.
        if (!this.initialLoadDone) {
            this.initialLoadDone = true;
            this.contentLoader.loadNext();
        }
    }

    @Override
    public final void onRefresh() {
        this.detailsController.refresh();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.noResultsView = (TextView) view.findViewById(com.summitbroadband.tv.platform.R.id.details_no_results);

        // The message substitutes the selected filter's display name for the {CATEOGRY}
        // placeholder.
        this.noResultsView.setText(((AppComponent) AppManager.appComponent).getStringProvider().getString(com.summitbroadband.tv.platform.R.string.no_filtered_program_message, ImmutableMap.of("{CATEOGRY}", LiveFilterStore.getInstance().selectedFilter.display_name)));
        if (this.rowAdapter == null) {
            // Reuses the parent's rows adapter, cleared so the header is always row 0, as
            // isNearEnd and onNext assume.
            this.rowAdapter = (androidx.leanback.widget.ArrayObjectAdapter) this.rowsAdapter;
            this.rowAdapter.clear();
            this.initialLoadDone = false;
            this.rowAdapter.add(new FilterHeaderPresenter.FilterHeader(LiveFilterStore.getInstance()));
        }
        if (this.rowPaginator == null) {
            this.rowPaginator = new ProgramWindowPaginator(this.contentLoader, this.rowAdapter);
        }
        if (this.recycledViewPool == null) {
            this.recycledViewPool = new RecyclerView.RecycledViewPool();
        }
        this.recordingHandler = new RecordingActionHandler(this.playbackHost, this.menuNavigator);
        if (this.presenterSelector == null) {
            this.presenterSelector = new ProgramCardPresenter(0);
            this.presenterSelector.recordingHandler = this.recordingHandler;
        }
        RowsGridFragment rowsFragment = this.rowsFragment;
        // Each row focus change checks whether the next window is due. A request is made only when
        // the loader is idle and reports more windows, so repeated focus changes near the end do
        // not start overlapping loads.
        OnChildViewHolderSelectedListener rowSelectedListener = rowsFragment.gridSelectionListener = new OnChildViewHolderSelectedListener() {
            @Override
            public final void onChildViewHolderSelected(RecyclerView baseGridView, RecyclerView.ViewHolder viewHolder, int position, int subPosition) {
                FilteredLiveFragment filteredLiveFragment = FilteredLiveFragment.this;
                filteredLiveFragment.logger.debug("b", "Focus is on Row at position = " + position);
                ProgramWindowPaginator paginator = filteredLiveFragment.rowPaginator;
                if (paginator.isNearEnd(position)) {
                    ProgramWindowLoader loader = (ProgramWindowLoader) paginator.source;
                    if (!loader.loading && loader.hasMore()) {
                        loader.loadNext();
                    }
                }
            }
        };
        BaseGridView gridView = rowsFragment.gridView;
        // The grid view may be null here, and then the listener is kept only on the rows fragment.
        if (gridView != null) {
            gridView.setOnChildViewHolderSelectedListener(rowSelectedListener);
        }
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            selectedContent = content;
            // An open panel is closed first only when a row below the header is selected, the row
            // holder is an inline content row and an inline module is showing.
            if (rowsFragment.getSelectedPosition() > 0 && (rowViewHolder instanceof InlineContentRowPresenter.InlineContentHolder) && userScrolling) {
                detailsController.close();
            }
            // The controller's canExpand decides, so some content opens no panel on click.
            if (detailsController.canExpand(content)) {
                InlineContentRowPresenter.InlineContentHolder inlineViewHolder = (InlineContentRowPresenter.InlineContentHolder) rowViewHolder;
                detailsController.expand(inlineViewHolder.inlineContainer, content, viewHolder.view);
            }
        }
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            if (row instanceof ListRow) {
                ListRow rowItem = (ListRow) row;
                // Saved for onModuleDismissed. Items outside list rows leave the saved positions
                // unchanged.
                this.selectedItemPosition = RowUtils.indexOf(content, rowItem);
                this.selectedRowIndex = this.rowAdapter.indexOf(row);
                this.lastRowItem = rowItem;
            }
            this.selectedViewHolder = viewHolder;
            InlineContentRowPresenter.InlineContentHolder inlineViewHolder = (InlineContentRowPresenter.InlineContentHolder) rowViewHolder;
            // Unlike a click, focusing a content item expands the panel without a canExpand check.
            this.detailsController.expand(inlineViewHolder.inlineContainer, (ContentData) item, viewHolder.view);
        }
    }

    @Override
    public final String getScreenName() {
        return "Live/Filtered";
    }
}

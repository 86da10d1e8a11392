/*
 * Settings screen that lists recordings in a TV grid, with a tab row at index 0 that switches
 * between recorded (mode 1) and scheduled (mode 2) recordings. onCreate creates the view model.
 * onViewCreated attaches a RowsGridFragment child, builds the row adapter and registers observers,
 * which call back into loadTab, setupRows and updateEmptyState as data arrives. Tab changes flow
 * from TabState through TabChangeListener into loadTab, which rebuilds the content rows below the
 * tab row from the view model's current values. Card clicks are routed by row title, either to a
 * details view or, for a See More card, to a full list screen.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.tv.cards.CardConstants;
import cards.CardOptions;
import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;
import app.tv.cards.EmptyRowPresenter;
import app.tv.cards.InlineContentRowPresenter;
import app.recording.details.MovieRecordingDetailsFragment2;
import app.dispatch.TaskDispatcher;
import app.core.AppComponent;
import localization.Dictionary;
import presenters.PresenterSetup;
import app.tv.screens.RowsGridFragment;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.datasources.PlaybackTask;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.SeriesRecordingController;
import com.symerex.client.connect.core.ui.ScrollHelper;
import com.symerex.client.connect.mobile.playback.PlaybackObserver;
import com.symerex.client.connect.mobile.recordings.RecordingsSource;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.ScreenNavigator;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.recordings.RecordedMoviesFragment;
import com.symerex.client.connect.tv.recordings.RecordedSeriesFragment;
import com.symerex.client.connect.tv.recordings.ScheduledEpisodesFragment;
import com.symerex.client.connect.tv.recordings.ScheduledMoviesFragment;
import com.symerex.client.connect.tv.recordings.ScheduledSeriesFragment;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ManageRecordingFragment extends BaseMenuFragment implements OnItemViewSelectedListener, OnItemViewClickedListener {
    public static final int DEFAULT_TAB = 0;
    public TextView emptyView;
    /**
     * Grid position selected when onResume last ran.
     */
    public int lastPosition;
    /**
     * Created in onViewCreated before setupRows, which hands it to the content presenters;
     * onDestroy releases it.
     */
    public RecordingController gridAdapter;
    /**
     * The child grid, set in onViewCreated; onStart, onResume and onKeyEvent read it, so they
     * depend on onViewCreated having run first.
     */
    public RowsGridFragment rowsFragment;
    /**
     * Holds the selected tab as mode; it is built before onCreate and before any view exists, so
     * its listener must tolerate a null rowsAdapter and viewModel.
     */
    public final TabState tabState = new TabState(((AppComponent) AppManager.dependencies).preferences(), new RecordingsSource(Objects.requireNonNull(RecordingManager.instance), RecordingManager.current()), new TabChangeListener());
    public final ScrollHelper scrollHelper = new ScrollHelper();
    /**
     * Stays null until setupRows; once built, index 0 always holds the tab row and content rows
     * follow it.
     */
    public androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = null;
    public final Dictionary resources = ((AppComponent) AppManager.dependencies).dictionary();
    public ManageRecordingsViewModel viewModel;
    /**
     * One pool shared by both content presenters, so card views can be reused across rows.
     */
    public final androidx.recyclerview.widget.RecyclerView.RecycledViewPool viewPool = new androidx.recyclerview.widget.RecyclerView.RecycledViewPool();

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        // KEYCODE_BACK hides the tab bar but is not consumed; it falls through to the superclass
        // handling below.
        if (keyCode == 4) {
            ((TvController) screenNavigator).hideTabBar();
        }
        // Page up / page down scroll the recordings grid
        if (keyCode == 92) {
            VerticalGridView verticalGridView = this.rowsFragment.getVerticalGridView();
            this.scrollHelper.getClass();
            ScrollHelper.pageUp(verticalGridView);
            return true;
        }
        if (keyCode == 93) {
            VerticalGridView verticalGridView2 = this.rowsFragment.getVerticalGridView();
            this.scrollHelper.getClass();
            ScrollHelper.pageDown(verticalGridView2);
            return true;
        }
        // KEYCODE_MEDIA_PLAY (126) and KEYCODE_MEDIA_PLAY_PAUSE (85) are swallowed with no action
        // on this screen, and every other key goes to the superclass.
        if (keyCode != 126 && keyCode != 85) {
            return super.onKeyEvent(keyEvent);
        }
        return true;
    }

    /**
     * Runs on each grid selection change: it keeps focus on the label and image of the tab that
     * matches the current mode, records the selected card, then defers further work to a later
     * pass of the looper.
     */
    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row obj2) {
        Row row = (Row) obj2;
        int i = this.tabState.mode;
        TextView textView = rowViewHolder.view.findViewById(R.id.record_tab);
        View view = rowViewHolder.view;
        TextView textView2 = view.findViewById(R.id.schedule_tab);
        View findViewById = view.findViewById(R.id.recorded_tab_image);
        View findViewById2 = view.findViewById(R.id.scheduled_tab_image);
        // If the row view lacks either label, the focus step is skipped; mode 1 focuses the
        // recorded pair and any other mode focuses the scheduled pair.
        if (textView != null && textView2 != null) {
            if (i == 1) {
                textView2.clearFocus();
                textView.requestFocus();
                findViewById2.clearFocus();
                findViewById.requestFocus();
            } else {
                textView.clearFocus();
                textView2.requestFocus();
                findViewById.clearFocus();
                findViewById2.requestFocus();
            }
        }
        // An item that is not ContentData clears the selection to null.
        if (obj instanceof ContentData) {
            selectedContent = (ContentData) obj;
        } else {
            selectedContent = null;
        }
        // A new Handler on this thread's looper runs the TaskDispatcher after the current
        // selection callback returns.
        new Handler().post(new TaskDispatcher(this, 29));
    }

    /**
     * Appends one content row to rowsAdapter, titled by string resource i, with info hidden on the
     * cards. An empty list adds no row, which is how updateEmptyState later finds only the tab
     * row.
     */
    public final void addRow(int i, List list) {
        if (!StringUtils.isEmpty(list)) {
            CardOptions cardOptions = new CardOptions(2);
            cardOptions.styleRes = R.style.ManageRecordingViewImageCardView;
            cardOptions.showInfo = false;
            androidx.leanback.widget.ArrayObjectAdapter listAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new CardConstants(cardOptions));
            // At most 15 items per row; longer lists end with a "See More" card
            Iterator it = list.iterator();
            // Example: a list of 20 gives 15 cards plus a See More card, 16 entries in all; a list
            // of exactly 15 gives 15 cards and no See More.
            while (it.hasNext() && listAdapter.size() < 15) {
                listAdapter.add((ContentData) it.next());
            }
            if (list.size() > 15) {
                // This "See More" literal must match the id that onItemClicked checks before it
                // opens the full list.
                listAdapter.add(ContentDataMapper.create(this.resources.getString(R.string.module_see_more_title), "See More"));
            }
            String title = this.resources.getString(i);
            // The header name is the localized title, and onItemClicked routes clicks by comparing
            // it with the same titles, so the row titles must stay distinct.
            HeaderItem headerItem = new HeaderItem(0, title);
            headerItem.setContentDescription(title);
            this.rowsAdapter.add(new EmptyRowPresenter(headerItem, listAdapter));
        }
    }

    /**
     * Rebuilds the content rows for a mode from the view model's latest values, without fetching.
     * Mode 1 adds series and movies, mode 2 adds series, scheduled episodes and movies, and any
     * other mode adds none. setupRows must have run first, because rowsAdapter is dereferenced.
     */
    public final void loadTab(int i) {
        // Keep the tab row, drop every content row below it
        if (this.rowsAdapter.size() > 1) {
            androidx.leanback.widget.ArrayObjectAdapter adapter = this.rowsAdapter;
            // removeItems takes a start and a count; passing the full size as the count removes
            // every row from index 1 to the end, because the adapter limits the count to what
            // remains.
            adapter.removeItems(1, adapter.size());
        }
        this.emptyView.setFocusable(false);
        this.emptyView.setVisibility(4);
        if (i == 1) {
            Object e = this.viewModel.recordedRecordings.getValue();
            ManageRecordingsViewModel.RecordedRecordings recordedRecordings = (ManageRecordingsViewModel.RecordedRecordings) e;
            // With no value yet, no rows are added, but the screen view event is still logged.
            if (recordedRecordings != null) {
                addRow(R.string.manage_recordings_series_title, recordedRecordings.series);
                addRow(R.string.manage_recordings_movies_title, recordedRecordings.movies);
            }
            Logger2.getInstance().logEvent(new ViewedScreenEvent("Manage Recordings/Recorded"));
        } else if (i == 2) {
            Object e2 = this.viewModel.scheduledRecordings.getValue();
            ManageRecordingsViewModel.ScheduledRecordings scheduledRecordings = (ManageRecordingsViewModel.ScheduledRecordings) e2;
            if (scheduledRecordings != null) {
                addRow(R.string.manage_recordings_series_title, scheduledRecordings.series);
                addRow(R.string.manage_recordings_scheduled_episodes_title, scheduledRecordings.episodes);
                addRow(R.string.manage_recordings_movies_title, scheduledRecordings.movies);
            }
            Logger2.getInstance().logEvent(new ViewedScreenEvent("Manage Recordings/Scheduled"));
        }
        updateEmptyState();
    }

    /**
     * Builds the row adapter once; later calls see a non-null rowsAdapter and return. Each row
     * class is mapped to its presenter: the tab row, the inline content rows that addRow creates,
     * and content items drawn by ContentPresenter using the shared pool.
     */
    public final void setupRows() {
        if (this.rowsAdapter == null) {
            androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
            presenterSelector.addClassPresenter(TabRowPresenter.TabRow.class, new TabRowPresenter());
            InlineContentRowPresenter inlineContentRowPresenter = new InlineContentRowPresenter();
            inlineContentRowPresenter.horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
            presenterSelector.addClassPresenter(EmptyRowPresenter.class, inlineContentRowPresenter);
            // Only the ContentRowItem presenter gets the focusable header presenter; the
            // ContentItem presenter keeps its default header.
            ContentPresenter contentPresenter = new ContentPresenter(this.menuNavigator, screenNavigator, this.gridAdapter, this.viewPool);
            contentPresenter.setHeaderPresenter(new FocusablePresenter());
            presenterSelector.addClassPresenter(ContentRowItem.class, contentPresenter);
            presenterSelector.addClassPresenter(ContentItem.class, new ContentPresenter(this.menuNavigator, screenNavigator, this.gridAdapter, this.viewPool));
            PresenterSetup.apply(presenterSelector);
            this.rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(presenterSelector);
            // The tab row is added first, which fixes it at index 0; loadTab and updateEmptyState
            // rely on that position.
            this.rowsAdapter.add(new TabRowPresenter.TabRow(this.tabState, new ItemSelectionListener()));
            this.rowsFragment.setAdapter(this.rowsAdapter);
        }
    }

    /**
     * Shows the empty text only when the adapter holds just the tab row, using the recorded text
     * in mode 1 and the scheduled text otherwise. When any content row is present, the text is
     * hidden and cannot take focus.
     */
    public final void updateEmptyState() {
        int i = this.tabState.mode;
        // Only the tab row is present: show the empty-state text
        if (this.rowsAdapter.size() == 1) {
            TextView textView = this.emptyView;
            int i2 = R.string.recorded_tab_empty_state_text;
            if (i != 1) {
                i2 = R.string.scheduled_tab_empty_state_text;
            }
            textView.setText(this.resources.getString(i2));
            this.emptyView.setVisibility(0);
            // The empty text takes focus only while the startup observable is active, the same
            // condition FocusablePresenter uses for headers.
            if (AppManager.bootstrap.getStartupObservable().isActive()) {
                this.emptyView.setFocusable(true);
                return;
            }
            return;
        }
        this.emptyView.setFocusable(false);
        this.emptyView.setVisibility(4);
    }

    public final void setTabBarVisible(boolean z) {
        ScreenNavigator navigator = screenNavigator;
        // With no screen navigator attached, the call does nothing.
        if (navigator != null) {
            if (z) {
                ((TvController) navigator).showTabBar();
            } else {
                ((TvController) navigator).hideTabBar();
            }
        }
    }

    /**
     * Routes a card click by the row's header title, compared without regard to case against the
     * localized movies, series and scheduled episodes titles. Items that are not ContentData, and
     * rows with other titles, do nothing. A See More card opens the full list for the current tab,
     * and any other card opens its details.
     */
    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row obj2) {
        Row row = (Row) obj2;
        if (obj instanceof ContentData) {
            ContentData contentData = (ContentData) obj;
            Dictionary dictionary = ((AppComponent) AppManager.dependencies).dictionary();
            String a = dictionary.getString(R.string.manage_recordings_movies_title);
            String a2 = dictionary.getString(R.string.manage_recordings_series_title);
            String a3 = dictionary.getString(R.string.manage_recordings_scheduled_episodes_title);
            TabState tabState = this.tabState;
            int i = tabState.mode;
            // Details type that is passed on: 1 on the recorded tab, 2 for any other mode.
            int i2 = i == 1 ? 1 : 2;
            if (row.getHeaderItem().getName().equalsIgnoreCase(a)) {
                if ("See More".equals(contentData.id)) {
                    if (i == 1) {
                        MenuNavigator menuNavigator = this.menuNavigator;
                        RecordedMoviesFragment recordedMoviesFragment = new RecordedMoviesFragment();
                        ((ChannelItem) menuNavigator).showFragment(recordedMoviesFragment, true);
                        return;
                    }
                    MenuNavigator menuNavigator2 = this.menuNavigator;
                    ScheduledMoviesFragment scheduledMoviesFragment = new ScheduledMoviesFragment();
                    ((ChannelItem) menuNavigator2).showFragment(scheduledMoviesFragment, true);
                    return;
                }
                // Movies open as an overlay whose screen name follows the tab, with PlaybackTask
                // code 18 set as its completionCallback.
                MovieRecordingDetailsFragment2 movieRecordingDetailsFragment2 = new MovieRecordingDetailsFragment2();
                movieRecordingDetailsFragment2.contentData = contentData;
                movieRecordingDetailsFragment2.screenName = tabState.mode == 1 ? "Movie Recording Actions/Recorded" : "Movie Recording Actions/Scheduled";
                movieRecordingDetailsFragment2.completionCallback = new PlaybackTask(this, 18);
                // Importance 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, so
                // accessibility services skip this view and its children beneath the overlay.
                getView().setImportantForAccessibility(4);
                ((ChannelItem) this.menuNavigator).showOverlay(movieRecordingDetailsFragment2);
                return;
            }
            if (row.getHeaderItem().getName().equalsIgnoreCase(a2)) {
                if ("See More".equals(contentData.id)) {
                    if (i == 1) {
                        MenuNavigator menuNavigator3 = this.menuNavigator;
                        RecordedSeriesFragment recordedSeriesFragment = new RecordedSeriesFragment();
                        ((ChannelItem) menuNavigator3).showFragment(recordedSeriesFragment, true);
                        return;
                    }
                    MenuNavigator menuNavigator4 = this.menuNavigator;
                    ScheduledSeriesFragment scheduledSeriesFragment = new ScheduledSeriesFragment();
                    ((ChannelItem) menuNavigator4).showFragment(scheduledSeriesFragment, true);
                    return;
                }
                // Series open through openDetails, with a flag and the details type carried in a
                // Bundle.
                Bundle bundle = new Bundle();
                bundle.putBoolean("NavigateToRecordingDetails", true);
                bundle.putInt("RecordingDetailsType", i2);
                ((ChannelItem) this.menuNavigator).openDetails(contentData, bundle);
                return;
            }
            if (row.getHeaderItem().getName().equalsIgnoreCase(a3)) {
                // The episodes row is added only in mode 2, so See More here opens the scheduled
                // list without checking the mode.
                if ("See More".equals(contentData.id)) {
                    ScheduledEpisodesFragment scheduledEpisodesFragment = new ScheduledEpisodesFragment();
                    ((ChannelItem) this.menuNavigator).showFragment(scheduledEpisodesFragment, true);
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("NavigateToRecordingDetails", true);
                bundle2.putInt("RecordingDetailsType", i2);
                ((ChannelItem) this.menuNavigator).openDetails(contentData, bundle2);
            }
        }
    }

    @Override
    public final String getScreenName() {
        return "Settings/Manage Recordings";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view model is scoped to this fragment, so it outlives configuration changes, and it
        // must exist before onViewCreated registers observers.
        this.viewModel = new ViewModelProvider(this).get(ManageRecordingsViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.fullScreen = true;
        this.screenTag = "manage_recording";
        View inflate = layoutInflater.inflate(R.layout.tv_full_view_manage_recordings_fragment, viewGroup, false);
        // emptyView is set before any observer can run, because updateEmptyState and loadTab
        // dereference it.
        this.emptyView = (TextView) inflate.findViewById(R.id.manage_recording_no_results);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // gridAdapter is null if onViewCreated never built it; otherwise it is released through
        // its SeriesRecordingController type.
        RecordingController recordingController = this.gridAdapter;
        if (recordingController != null) {
            ((SeriesRecordingController) recordingController).release();
        }
        setTabBarVisible(false);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the back stack holds more than one entry, the view and its children are hidden from
        // accessibility.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            getView().setImportantForAccessibility(4);
        }
        Logger2.getInstance().log("ManageRecordings", "ManageRecordingFragment onResume()");
        // Each resume asks the view model to refresh, and the results return through the observers
        // registered in onViewCreated.
        this.viewModel.refresh();
        ScreenNavigator navigator = screenNavigator;
        if (navigator != null) {
            ((TvController) navigator).refreshTabBar();
        }
        this.lastPosition = this.rowsFragment.getSelectedPosition();
    }

    @Override
    public final void onStart() {
        super.onStart();
        VerticalGridView verticalGridView = this.rowsFragment.gridView;
        // Strategy 0 is FOCUS_SCROLL_ALIGNED and importance 2 is IMPORTANT_FOR_ACCESSIBILITY_NO
        // for the grid itself; of the padding values, only the bottom one is replaced.
        verticalGridView.setFocusScrollStrategy(0);
        verticalGridView.setImportantForAccessibility(2);
        verticalGridView.setPadding(verticalGridView.getPaddingLeft(), verticalGridView.getPaddingTop(), verticalGridView.getPaddingRight(), getContext().getResources().getDimensionPixelSize(R.dimen.tv_recordings_grid_bottom_padding));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Runs when the rows child is not yet attached, or was restored into a new instance. It
        // creates or reuses the grid, builds the rows and registers the observers exactly once.
        if (childFragmentManager.findFragmentByTag("ManageRecordingFragmentTag") == null || this.gridAdapter == null) {
            androidx.fragment.app.Fragment restored = childFragmentManager.findFragmentByTag("ManageRecordingFragmentTag");
            // A restored child is reused, and only a new one is committed under the tag, so the
            // grid is never added twice.
            this.rowsFragment = restored != null ? (RowsGridFragment) restored : new RowsGridFragment();
            RowsGridFragment rowsGridFragment = this.rowsFragment;
            rowsGridFragment.setOnItemViewClickedListener(this);
            rowsGridFragment.setOnItemViewSelectedListener(this);
            if (restored == null) {
                androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.manage_recordings_fragment_container, this.rowsFragment, "ManageRecordingFragmentTag");
                transaction.commit();
            }
            // gridAdapter must exist before setupRows, which passes it to the content presenters.
            this.gridAdapter = new RecordingController(getContext(), this.menuNavigator, screenNavigator);
            setupRows();
            // The second flow segment may preselect the recorded or scheduled tab
            FlowAction flowAction = this.flowAction;
            // Example: a second segment of "Recorded" selects mode 1 and "scheduled" selects mode
            // 2, while any other value keeps the current tab; since setupRows has already run,
            // TabChangeListener loads the rows straight away.
            if (flowAction != null && flowAction.pathSegments.size() >= 2) {
                String str = this.flowAction.pathSegments.get(1);
                if (StringUtils.isNotEmpty(str)) {
                    if ("recorded".equalsIgnoreCase(str)) {
                        this.tabState.selectTab(1);
                    } else if ("scheduled".equalsIgnoreCase(str)) {
                        this.tabState.selectTab(2);
                    }
                }
            }
            // Each observer class serves two streams, split by kind 0 and 1 as listed here; with
            // the fragment as lifecycle owner, updates arrive only while it is started.
            this.viewModel.loadingStatus.observe(this, new LoadingStatusObserver(this, 0));
            this.viewModel.fetchStatus.observe(this, new FetchMessageObserver(this, 0));
            this.viewModel.loadError.observe(this, new LoadErrorObserver(this, 0));
            this.viewModel.playbackEvent.observe(this, new PlaybackObserver(this, 4));
            this.viewModel.recordedRecordings.observe(this, new LoadingStatusObserver(this, 1));
            this.viewModel.scheduledRecordings.observe(this, new FetchMessageObserver(this, 1));
            this.viewModel.subscriptionUpgrade.observe(this, new LoadErrorObserver(this, 1));
        }
    }

    /**
     * Given to the tab row in setupRows; the mode check keeps a refocus of the current tab from
     * reloading its rows.
     */
    public final class ItemSelectionListener implements PlaybackSession {
        /** Moving onto a tab shows it. */
        @Override
        public final void onTabFocused(int tab) {
            if (tabState.mode != tab) {
                tabState.selectTab(tab);
            }
        }
    }

    /**
     * Registered with tabState in the field initializer, before onCreate and setupRows, which is
     * why onTabChanged checks both rowsAdapter and viewModel.
     */
    public final class TabChangeListener implements TabState.Listener {
        /** Shows the rows of the tab chosen, once the rows exist. */
        @Override
        public final void onTabChanged(int mode) {
            if (rowsAdapter != null && viewModel != null) {
                loadTab(mode);
            }
        }
    }
}

package app.series;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import app.core.AppComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingStateListener;
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.settings.recording.ContentPresenter;
import com.symerex.client.connect.tv.settings.recording.TvRecordingButtonHelper;
import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV page of one recording series: its title, a line on its episodes, a button that opens the
 * series' recording options and a row of episode cards. Subclasses load the episodes (recorded or
 * scheduled) into {@link #model} and bind them into {@link #adapter}.
 */
public abstract class SeriesEpisodesFragment extends BaseMenuFragment {
    /** Argument naming the series to show when no deep link gives it. */
    public static final String ARG_SERIES_ID = "series_id";
    /** The id the series pages log their menu actions under. */
    public static final int LOG_ID = 0;

    /** Which list the page shows: 1 scheduled episodes, 2 recorded episodes. */
    public int category;
    /** Told the outcome of a change made through the series' recording options. */
    public RecordingStateListener callback;
    public SeriesEpisodeRecordingsModel model;
    public TvRecordingButtonHelper recordingHandler;
    /** The host that shows the progress indicator; the playback host of the menu. */
    public PlaybackHost controller;

    /** The episodes shown, as last loaded. */
    public List<ContentData> episodes = new ArrayList<>();
    /** Set when the shown episodes are stale and must be loaded again. */
    public boolean needsReload;
    public boolean isLoading;
    public String seriesTitle = "";

    public ArrayObjectAdapter adapter;
    /** The episode cards, under the name the menu callbacks clear them by. */
    public ArrayObjectAdapter items;

    public TextView titleView;
    public TextView descriptionView;
    public View actionButton;
    public View listHeader;
    public View listContainer;
    public TextView emptyStateView;
    /** Focused when the page has no episode to focus. */
    public View defaultFocusView;

    public abstract String getLogTag();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        controller = tvController != null ? tvController : playbackHost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String seriesId = flowAction != null ? flowAction.getSeriesId() : null;
        if (seriesId == null && getArguments() != null) {
            seriesId = getArguments().getString(ARG_SERIES_ID);
        }
        AppComponent component = (AppComponent) AppManager.dependencies;
        model = new SeriesEpisodeRecordingsModel(seriesId != null ? seriesId : "",
                component.searchRepositoryProvider.get(), component.restApi.get(),
                component.getRecordingManager(), component.getDictionary());
        recordingHandler = new TvRecordingButtonHelper(controller, menuNavigator);
        // The subclasses list the episodes as ContentItem rows, the items ContentPresenter shows.
        adapter = new ArrayObjectAdapter(new ContentPresenter(menuNavigator, controller, null, null));
        items = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.series_episodes_fragment, container, false);
        titleView = rootView.findViewById(R.id.series_episodes_title);
        descriptionView = rootView.findViewById(R.id.series_episodes_description);
        actionButton = rootView.findViewById(R.id.series_episodes_action);
        listHeader = rootView.findViewById(R.id.series_episodes_list_header);
        listContainer = rootView.findViewById(R.id.series_episodes_list_container);
        emptyStateView = rootView.findViewById(R.id.series_episodes_empty_state);
        defaultFocusView = actionButton;

        HorizontalGridView listView = rootView.findViewById(R.id.series_episodes_list);
        listView.setAdapter(new ItemBridgeAdapter(adapter));
        actionButton.setOnClickListener(view -> startPlayback());

        seriesTitle = model.getSeriesTitle();
        updateTitle();
        return rootView;
    }

    /** The series shown, once loaded. */
    public ContentData getSeriesItem() {
        return model.seriesContent();
    }

    /** The navigator the page goes back through. */
    public MenuNavigator getParentNavigator() {
        return menuNavigator;
    }

    public void updateTitle() {
        if (titleView != null) {
            titleView.setText(seriesTitle);
        }
    }

    /** Shows the list of episodes with the series' title and episode count. */
    public void showEpisodes() {
        seriesTitle = model.getSeriesTitle();
        updateTitle();
        descriptionView.setText(model.getEpisodeCountText());
        descriptionView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        showEmptyState(false);
        model.setChangePending(false);
        needsReload = false;
    }

    /** Shows the loaded state: the episodes when there are any, otherwise the title only. */
    public void updateViews() {
        if (adapter.size() > 0) {
            showEpisodes();
        } else {
            seriesTitle = model.getSeriesTitle();
            updateTitle();
            if (defaultFocusView != null) {
                defaultFocusView.requestFocus();
            }
        }
    }

    /** Shows the empty state text in place of the list, or the list in place of it. */
    public void showEmptyState(boolean show) {
        if (emptyStateView == null) {
            return;
        }
        emptyStateView.setVisibility(show ? View.VISIBLE : View.GONE);
        listHeader.setVisibility(show ? View.GONE : View.VISIBLE);
        listContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void showEmpty(boolean show) {
        showEmptyState(show);
    }

    /** Opens the recording options of the series, telling {@link #callback} what was changed. */
    public void startPlayback() {
        recordingHandler.manageSeries(model.seriesContent(), true, callback);
    }

    /** Marks the episodes stale; subclasses that can load at once do so. */
    public void reload() {
        needsReload = true;
    }

    /** The series recording was cancelled: what is shown no longer holds. */
    public void onSeriesRecordingCancelled() {
        model.setChangePending(true);
        reload();
    }

    /** A scheduled recording of the series was cancelled. */
    public void onScheduleCancelled() {
        model.setChangePending(true);
        reload();
    }

    @Override
    public void onDestroy() {
        if (recordingHandler != null) {
            recordingHandler.release();
        }
        super.onDestroy();
    }
}

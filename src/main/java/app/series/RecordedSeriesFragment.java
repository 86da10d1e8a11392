/*
 * Screen listing the recorded episodes of a series on the SeriesEpisodesFragment base. onCreate
 * sets the category and callback before the base setup runs. Episodes are fetched by
 * loadRecordedEpisodes on a deep link, on reload, or on resume when needed. Only one rx
 * subscription is held at a time, and it is dropped when the view is destroyed. bindEpisodes fills
 * the adapter from the episodes list, or shows a titled empty-state message when the list is
 * empty.
 */
package app.series;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.exoplayer.b0_2;

import app.core.AppComponent;
import app.localization.Dictionary;
import app.tv.cards.ContentItem;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.PlaybackTask;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import rx.schedulers.Schedulers;

public class RecordedSeriesFragment extends SeriesEpisodesFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Handed to the base class as its callback in onCreate.
     */
    public final b0_2 loader = new b0_2(RecordedSeriesFragment.this, 2);
    public rx.Subscription subscription;

    @Override
    public final String getScreenName() {
        return "Series Recording Details/Recorded";
    }

    @Override
    public final void reload() {
        loadRecordedEpisodes();
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // Releases the recording handler on Back before the base class handles the key, whatever
        // the base then returns.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && recordingHandler != null) {
            recordingHandler.release();
        }
        return super.onKeyEvent(keyEvent);
    }

    @Override
    public final void updateTitle() {
        // Without a model the title is left unchanged. The {SERIES_TITLE} placeholder takes
        // seriesTitle, and the content description adds the heading label.
        if (model != null) {
            Dictionary dictionary = ((AppComponent) AppManager.dependencies).getDictionary();
            final String screenTitle = dictionary.getFormattedString(R.string.recorded_episode_screen_title,
                    ImmutableMap.of("{SERIES_TITLE}", seriesTitle));

            titleView.setText(screenTitle);
            titleView.setContentDescription(StringUtils.concat(screenTitle, dictionary.getString(R.string.accessibility_heading)));
        }
    }

    @Override
    public final String getLogTag() { return "b"; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup already sees this screen's category and
        // callback.
        category = 2;
        callback = loader;

        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // handle deeplink to go directly to this page
        if (flowAction != null) {
            // A blank series id only logs a warning and skips the load.
            if (StringUtils.isBlank(flowAction.getSeriesId())) {
                Logger2.getInstance().warn("b", "series id in deeplink is not valid : {}", this.flowAction.seriesId);
            } else {
                loadRecordedEpisodes();
            }
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Ends any running load so its result is not delivered after the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Binds the cached episodes only when no reload is flagged and the model is missing or has
        // a pending change. Otherwise it fetches again, for example when needsReload is false but
        // the model has no pending change.
        if (!needsReload && (model == null || model.pendingChange)) {
            bindEpisodes();
        } else {
            loadRecordedEpisodes();
        }
    }

    public final void loadRecordedEpisodes() {
        // Cancels a request still in flight so only the latest result reaches the screen.
        if (subscription != null) { // don't make extra requests
            subscription.unsubscribe();
            subscription = null;
        }

        ((TvController) controller).showLoading();

        // The request runs on the io scheduler and is observed on the Android main thread. The
        // first subscriber argument receives emitted values and the second receives errors.
        subscription = model.loadRecordedEpisodes().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new PlaybackTask(RecordedSeriesFragment.this, 16),
                        new ClearFieldsDismissListener(RecordedSeriesFragment.this, 20));
    }

    public final void bindEpisodes() {
        if (StringUtils.isNotEmpty(episodes)) {
            // Cleared first so no item from an earlier load remains.
            adapter.clear();
            for (ContentData episode : episodes) {
                adapter.add(new ContentItem(episode));
            }
            super.showEpisodes();

            actionButton.setVisibility(StringUtils.isNotEmpty(episodes) ? View.VISIBLE : View.GONE);

            actionButton.setOnClickListener(new androidx.media3.ui.i_2(RecordedSeriesFragment.this, 11));

        } else {
            adapter.clear();
            emptyStateView.setText(((AppComponent) AppManager.dependencies).getDictionary().getFormattedString(R.string.recorded_episode_empty_state_message,
                    ImmutableMap.of("{SERIES_TITLE}", seriesTitle)));

            showEmptyState(true);

            // Hides the list and its header so only the empty-state message shows.
            listContainer.setVisibility(View.GONE);
            listHeader.setVisibility(View.GONE);

            if (AppManager.bootstrap.getStartupObservable().isEnabled()) {
                androidx.appcompat.widget.k_2.I0(emptyStateView);
            }
        }
    }
}

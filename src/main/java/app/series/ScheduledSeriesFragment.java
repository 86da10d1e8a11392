/*
 * Screen listing the scheduled episodes of a series on the SeriesEpisodesFragment base, with
 * category 1 and its own callback set in onCreate. Episodes are fetched by loadScheduledEpisodes
 * on a deep link, or on resume when the list is empty or a reload is flagged. Only one rx
 * subscription is held at a time, and it is cancelled in onDestroy. The action button and
 * description stay hidden. startPlayback hands the series to the recording handler instead of
 * playing it.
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

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.PlaybackTask;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ActionBlockedNotice;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

public class ScheduledSeriesFragment extends SeriesEpisodesFragment {
    public static final int DEFAULT_INDEX = 0;
    public final b0_2 loader = new b0_2(ScheduledSeriesFragment.this, 3);
    public final Dictionary stringProvider = ((AppComponent) AppManager.dependencies).getDictionary();
    public rx.Subscription subscription;

    @Override
    public final String getScreenName() {
        return "Series Recording Details/Scheduled";
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && recordingHandler != null) {
            recordingHandler.release();
        }
        return super.onKeyEvent(keyEvent);
    }

    @Override
    public final void updateTitle() {
        if (model != null) {
            Dictionary dictionary = ((AppComponent) AppManager.dependencies).getDictionary();
            final String screenTitle = dictionary.getFormattedString(R.string.scheduled_episodes_screen_title,
                    ImmutableMap.of("{SERIES_TITLE}", seriesTitle));
            // Only the title text is set here; the content description is left as it was.
            titleView.setText(screenTitle);
        }
    }

    @Override
    public final void showEpisodes() {
        super.showEpisodes();

        // Hidden after the base shows the list, overriding whatever the base set for these views.
        actionButton.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);

        // DEFAULT_INDEX is 0, so this is an empty-adapter check. With no items, focus moves to
        // defaultFocusView.
        if (adapter.size() == DEFAULT_INDEX) {
            defaultFocusView.requestFocus();
        }
    }

    @Override
    public final String getLogTag() { return "d"; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup sees this screen's category and callback.
        category = 1;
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
                Logger2.getInstance().warn("d", "series id in deeplink is not valid : {}", this.flowAction.seriesId);
            } else {
                loadScheduledEpisodes();
            }
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Ends any pending load when the fragment itself is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A pending model change first redraws from the current episodes. A fetch can then follow
        // in the same resume if the list is empty or needsReload is set.
        if (model.pendingChange) {
            showEpisodes();
        }

        if (StringUtils.isEmpty(episodes) || needsReload) {
            loadScheduledEpisodes();
        }
    }


    @Override
    public final void startPlayback() {
        // When actions are blocked, only a notice is shown and the series is left untouched.
        if (ConnectUtils.isActionBlocked()) {
            ActionBlockedNotice.show();
            return;
        }

        // Passes the model's series, false and the callback set in onCreate to the recording
        // handler.
        recordingHandler.manageSeries(model.series, false, callback);
    }

    public final void loadScheduledEpisodes() {
        // Cancels a request still in flight so only the latest result reaches the screen.
        if (subscription != null) { // don't make extra requests
            subscription.unsubscribe();
            subscription = null;
        }

        ((TvController) controller).showLoading();

        // With no subscribeOn, the work runs wherever the model's observable schedules it. Results
        // are observed on the main thread, the first subscriber argument taking values and the
        // second taking errors.
        subscription = model.loadScheduledEpisodes().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new PlaybackTask(ScheduledSeriesFragment.this, 17),
                        new ClearFieldsDismissListener(ScheduledSeriesFragment.this, 21));
    }

}

/*
 * Error dialog listener for the recorded episodes screen. Retry reloads the episodes, and cancel
 * closes the fragment's menu navigator when one is set.
 */
package app.series;

import app.dialogs.ErrorDialog;

import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.MenuNavigator;

public final class RecordingErrorListener implements ErrorDialog.Listener {
    public final RecordedSeriesFragment fragment;

    public RecordingErrorListener(RecordedSeriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        this.fragment.loadRecordedEpisodes();
    }

    @Override
    public final void onCancel() {
        int defaultIndex = RecordedSeriesFragment.DEFAULT_INDEX;
        MenuNavigator navigator = this.fragment.menuNavigator;
        // With no navigator, cancel does nothing. Otherwise the navigator is cast to ChannelItem,
        // so it must be one, and closed with true.
        if (navigator != null) {
            ((ChannelItem) navigator).close(true);
        }
    }
}

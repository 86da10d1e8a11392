/*
 * Handles the buttons of an error alert for MovieDetailsFragment: cancel makes the menu navigate
 * back, and retry asks the fragment to reload its content.
 */
package app.recording.details;

import com.symerex.client.connect.tv.ChannelItem;

import alert.ErrorAlert;

public final class RecordingDetailsCancelListener implements ErrorAlert.Listener {
    public final MovieDetailsFragment fragment;

    public RecordingDetailsCancelListener(MovieDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        int i = MovieDetailsFragment.LOG_ID;
        ((ChannelItem) fragment.menuNavigator).navigateBack(true);
    }

    @Override
    public final void onRetry() {
        fragment.reloadContent();
    }
}

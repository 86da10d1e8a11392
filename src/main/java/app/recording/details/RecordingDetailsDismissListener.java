/*
 * Cancel listener for the recording-not-found alert shown by RecordingRefreshSubscriber.
 * Cancelling the dialog makes the menu navigate back, but only while the fragment still has a
 * navigator.
 */
package app.recording.details;

import android.content.DialogInterface;

import com.symerex.client.connect.tv.ChannelItem;

/** OnCancelListener of the recording-not-found alert dialog. */
public final class RecordingDetailsDismissListener implements DialogInterface.OnCancelListener {
    public final MovieRecordingDetailsFragment2 fragment;

    public RecordingDetailsDismissListener(MovieRecordingDetailsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int i = MovieRecordingDetailsFragment2.LOG_ID;
        if (fragment.menuNavigator != null) {
            ((ChannelItem) fragment.menuNavigator).navigateBack(true);
        }
    }
}

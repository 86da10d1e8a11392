/*
 * Receives the result of the details load started in MovieRecordingDetailsFragment2.onViewCreated,
 * hides the progress indicator and decides what the screen shows. A found recording replaces the
 * fragment's content and binds its buttons. A null result shows a not-found alert, or goes back
 * once showNotFoundOnEmpty is false. An error is logged and the buttons are bound with the content
 * held before.
 */
package app.recording.details;

import android.app.Activity;

import alert.AlertBuilder;
import alert.AlertBuilderFactory;
import alert.AlertModel;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.util.NetworkUtil;
import com.summitbroadband.tv.platform.R;

import reactive.ContentDataSubscriber;

public final class RecordingRefreshSubscriber extends ContentDataSubscriber {
    public final MovieRecordingDetailsFragment2 fragment;

    public RecordingRefreshSubscriber(MovieRecordingDetailsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        ContentData contentData = (ContentData) result;
        // A result that reaches a detached or removing fragment is dropped without hiding progress
        // or unsubscribing.
        if (fragment.isDetached() || fragment.isRemoving()) {
            return;
        }

        int i = MovieRecordingDetailsFragment2.LOG_ID;
        TvController controller = (TvController)fragment.playbackHost;
        controller.hideProgress();
        if (contentData != null) {
            //Update only when receiving the recording details.
            fragment.contentData = contentData;
            MovieRecordingDetailsFragment2.bindRecordingButtons(fragment);
        } else if (fragment.showNotFoundOnEmpty) {
            // No recording found.
            AlertModel.reset();
            // The alert has an OK label and the not-found title and message; cancelling it
            // navigates back through RecordingDetailsDismissListener.
            AlertBuilder dialog = new AlertBuilderFactory.DialogConfigBuilder();
            dialog.positiveLabelRes = R.string.ok;
            dialog.titleRes = R.string.rec_not_found_alert_title;
            dialog.messageRes = R.string.movie_rec_not_found_alert_msg;
            dialog.cancelListener = new RecordingDetailsDismissListener(fragment);
            dialog.actionListener = new androidx.media3.exoplayer.b0_2(fragment, 2);
            Activity activity = fragment.getActivity();
            dialog.show(activity);
        } else if (fragment.menuNavigator != null) {
            ((ChannelItem) fragment.menuNavigator).navigateBack(true);
        }

        // Cleared after the first result, so a later load that returns null goes back instead of
        // alerting again.
        fragment.showNotFoundOnEmpty = false;
        unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        int i = MovieRecordingDetailsFragment2.LOG_ID;
        TvController controller = (TvController)fragment.playbackHost;
        controller.hideProgress();
        Logger2 logger = Logger2.getInstance();
        logger.log("g", "Error in Refreshing Recording", e.getMessage());
        // The debug line records the error and whether the network was available when the load
        // failed.
        logger.logDebug("NET003DEBUG", "error in MovieRecordingDetailsFragment refreshing recording: {}, network available: {}",
                e, NetworkUtil.isNetworkAvailable(fragment.getContext()));
        // Binds the buttons with the content held before the load, so the screen stays usable
        // after an error.
        MovieRecordingDetailsFragment2.bindRecordingButtons(fragment);
        unsubscribe();
    }
}

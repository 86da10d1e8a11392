/*
 * Reacts to recording state changes for one of three screens, chosen by the requestType given at
 * construction. 0 means the movie recording details fragment, 1 a playback fragment, and any other
 * value a recorded-series fragment. owner is cast to the matching type, so a mismatched pair
 * throws ClassCastException on the first callback.
 */
package app.recording.details;

import app.playback.PlaybackSessionModel;
import app.series.RecordedSeriesFragment;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController;
import com.symerex.client.connect.core.recording.RecordingStateListener;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.playback.PlaybackFragment;

public final class RecordingMenuCallback implements RecordingStateListener {
    public final int requestType;
    public final BaseMenuFragment owner;

    public RecordingMenuCallback(BaseMenuFragment owner, int requestType) {
        this.requestType = requestType;
        this.owner = owner;
    }

    @Override
    public final void onRecordingStateChanged(int newState, boolean success) {
        switch (requestType){
            case 0:
                MovieRecordingDetailsFragment2 fragment = (MovieRecordingDetailsFragment2)owner;
                int versionCode2 = MovieRecordingDetailsFragment2.LOG_ID;

                // With success and state 4 or 2, the completion callback runs before going back;
                // every other outcome goes back without running it.
                if (success && (newState == 4 || newState == 2)) {

                    if (fragment.completionCallback != null) {
                        fragment.completionCallback.call();
                    }
                    ((ChannelItem) fragment.menuNavigator).navigateBack(true);
                } else {
                    ((ChannelItem) fragment.menuNavigator).navigateBack(true);
                }
                break;
            case 1:
                // Refreshes the record button from the current playback session's content; when no
                // session is active, nothing changes.
                PlaybackFragment playbackFragment = (PlaybackFragment)owner;
                MediaPlaybackController controller = playbackFragment.playbackController;
                PlaybackSessionModel session = MediaPlaybackController.getCurrentSession();
                if (session != null) {
                    ContentData contentData = session.getContent();
                    controller.playbackView.setupRecordBtn(contentData);
                }
                break;
            default:
                RecordedSeriesFragment fragment2 = (RecordedSeriesFragment)owner;
                int versionCode = RecordedSeriesFragment.LOG_ID;
                // On success the item list is cleared and the menu goes back, and onNavigatedBack
                // runs only when navigateBack reports that it moved; a failure leaves the screen
                // as it is.
                if (success) {
                    fragment2.items.clear();
                    // Back to parent menu
                    ChannelItem navigator = (ChannelItem) fragment2.menuNavigator;
                    if (navigator.navigateBack(true)) {
                        navigator.onNavigatedBack();
                    }
                }
                break;
        }
    }
}

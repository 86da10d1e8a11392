/*
 * Plays a full-details recording and reports it to recents and the analytics log. The constructor
 * rejects a missing or partial recording, so recording is never null afterwards. recentsPending is
 * raised on each onResume and cleared by whichever of end-of-media or session resume sends a
 * recent first, giving at most one recent per resume. Positions are reported relative to the
 * recording start, using lastPosition, which onResumeSession refreshes here.
 */
package app.player;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.data.Recording;

import app.base.BasePlayer;
import media.MediaItem;
import mediasession.PlaybackSession;
import app.tracking.PlaybackTracker;

public class RecordingPlayer extends BasePlayer {
    public final Recording recording;
    /**
     * False until the first onResume, so nothing is reported before then.
     */
    public boolean recentsPending;

    public RecordingPlayer(PlaybackSession controller, Context context,
                           Activity parentActivity, MediaItem mediaItem,
                           StreamSessionManager streamSessionManager, String eventPrefix) {
        super(controller, context, parentActivity, mediaItem, streamSessionManager, eventPrefix);
        this.recording = controller.currentSession.getRecording();
        // CatchupPlayer inherits this check, so a catchup session also needs a full-details
        // recording.
        if (recording == null || !RecordingUtils.isFullDetailsRecording(recording)) {
            throw new IllegalArgumentException("Recording object should be full details recording!");
        }
    }

    @Override
    public void onPlaybackCompleted() {
        super.onPlaybackCompleted();

        // Runs after super and credits the recording's whole duration as consumed.
        if (playbackStarted && recentsPending && recording != null) {
            Logger2.getInstance().info("h", "Add recents for recording player on EOM.");
            recentsPending = false;
            long consumed = ConnectUtils.getRecordingDuration(recording);
            RecentsHelper.logRecents("Add recents for Recording.");
            RecentsHelper.sendRecents(RecentsHelper.buildRecentsItems(ContentDataMapper.fromRecording(recording), consumed, false));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        recentsPending = true;
    }

    @Override
    public final void onStopped() {
        Logger2.getInstance().info("h", "onStopped()");
        // Content info is refreshed before the base stop handling runs.
        updateContentInfo();
        super.onStopped();
    }

    @Override
    public final void onPlaybackReady() {
        super.onPlaybackReady();
        if (!released) {
            updateContentInfo();
            // Relative to the recording start and taken from lastPosition.
            final String start = String.valueOf(this.getCurrentPosition());
            Logger2.getInstance().playbackInfo.VideoStartPosition = start;
        }
    }

    @Override
    public void onResumeSession() {
        if (mediaPlayer != null && loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
            // Floored at 0 before use as a position.
            lastPosition = Math.max(0L, getPlayerPosition());
            if (!interrupted && !completed) {
                addRecentsOnPlaybackStop();
            }
        }
        super.onResumeSession();
    }

    public void addRecentsOnPlaybackStop() {
        Logger2.getInstance().info("h", "Add recents for recording player on playback stopped.");
        if (playbackStarted && recentsPending && recording != null && mediaPlayer != null) {
            recentsPending = false;
            RecordingUtils.RecordingTimes recordingTimes = RecordingUtils.getRecordingTimes(recording);
            // Example: position 7,200 with recording start 3,600 credits 3,600. Unlike the catchup
            // version, this value is neither floored nor capped.
            long consumed = getPlayerPosition() - recordingTimes.startTime;
            RecentsHelper.logRecents("Add recents for Recording.");
            RecentsHelper.sendRecents(RecentsHelper.buildRecentsItems(ContentDataMapper.fromRecording(recording), consumed, false));
        }
    }

    /**
     * CatchupPlayer overrides this; it is called from onStopped, onPlaybackReady and
     * onSessionStart.
     */
    public void updateContentInfo() {
        if (recording != null) {
            Logger2.getInstance().contentInfo.update(recording, "recording");
            // Updating ContentType_2 for recordings.
            if (recording != null && RecordingUtils.isLiveRecording(recording)) {
                // Substring match on "movies" (case-sensitive); any other category is labelled a
                // show.
                Logger2.getInstance().contentInfo.ContentType_2 = recording.category.contains("movies")
                        ? "Live - Recording (Movie)"
                        : "Live - Recording (Show)";
            }
        }
        Logger2.getInstance().playbackInfo.update(stallTracker);
    }

    @Override
    public final long getCurrentPosition() {
        final Recording recording = this.recording;
        long currentTime = lastPosition;
        long recordingStart = recording.recording_start_time;
        // Floored at 0. Example: lastPosition 5,000 with recording start 6,000 gives 0.
        return currentTime - recordingStart > 0 ? currentTime - recordingStart : 0;
    }

    @Override
    public final String getContentId() {
        return recording != null ? recording.id : null;
    }

    @Override
    public final void onSessionStart() {
        final PlaybackTracker analytics = this.mediaTracker;
        final MediaConstants.MEDIA_TYPE vod = MediaConstants.MEDIA_TYPE.VOD;
        final long currentPosition = getCurrentPosition();
        final Recording recording = this.recording;
        // The recording's length goes in as the third argument; LivePlayer passes -1 there.
        final long navigationType = recording.recording_end_time - recording.recording_start_time;
        analytics.trackPlayback(vod, currentPosition, navigationType);
        updateContentInfo();
        Logger2.getInstance().info("h", "log video start for recording named {}", this.recording.name);
        Logger2.getInstance().logEvent(new PlaybackStartedEvent());
    }
}

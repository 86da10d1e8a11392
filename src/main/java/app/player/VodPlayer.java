package app.player;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;

import app.base.BasePlayer;
import media.MediaItem;
import mediasession.PlaybackSession;

/**
 * On-demand player: the position is the engine's, from the start of the item.
 */
public final class VodPlayer extends BasePlayer {

    public VodPlayer(PlaybackSession controller, Context context, Activity parentActivity, MediaItem mediaItem,
                     StreamSessionManager streamSessionManager, String eventPrefix) {
        super(controller, context, parentActivity, mediaItem, streamSessionManager, eventPrefix);
    }

    @Override
    public long getCurrentPosition() {
        return Math.max(0L, getPlayerPosition());
    }

    @Override
    public String getContentId() {
        return controller.currentSession != null ? controller.currentSession.getId() : null;
    }

    /** Played to its end: the whole item counts as watched, as RecordingPlayer's end of media does. */
    @Override
    public void onPlaybackCompleted() {
        super.onPlaybackCompleted();
        if (playbackStarted && controller.currentSession != null) {
            RecentsHelper.sendRecents(RecentsHelper.buildRecentsItems(controller.currentSession.liveContent,
                    controller.currentSession.liveContent.duration, false));
        }
    }

    /** Left before its end: the position reached is sent, as RecordingPlayer does on stop. */
    @Override
    public void onResumeSession() {
        if (mediaPlayer != null && playbackStarted && !interrupted && !completed && controller.currentSession != null
                && loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
            RecentsHelper.sendRecents(RecentsHelper.buildRecentsItems(controller.currentSession.liveContent, getCurrentPosition(), false));
        }
        super.onResumeSession();
    }

    @Override
    public void onSessionStart() {
        mediaTracker.trackPlayback(MediaConstants.MEDIA_TYPE.VOD, getCurrentPosition(), 0L);
        Logger2.getInstance().logEvent(new PlaybackStartedEvent());
    }
}

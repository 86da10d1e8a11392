package app.player;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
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

    @Override
    public void onSessionStart() {
        mediaTracker.trackPlayback(MediaConstants.MEDIA_TYPE.VOD, getCurrentPosition(), 0L);
        Logger2.getInstance().logEvent(new PlaybackStartedEvent());
    }
}

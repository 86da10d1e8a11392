/*
 * Starts playback on the request's player. It resolves the final playback URL, opens a fresh
 * session record, then opens the media engine at the bookmark and attaches token, lifecycle and
 * monitoring listeners. A MediaException at either stage is reported through the player's
 * onPlaybackError instead of being thrown.
 */
package markers;

import android.content.Context;


import app.core.AppComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.util.NetworkUtil;

import media.MediaItem;

import app.base.BasePlayer;
import player.PlaybackRequest;

import sessioninfo.SessionInfo;

public final class DefaultPlaybackLauncher implements PlaybackLauncher {
    @Override
    public final void startPlayback(MediaSessionType mediaSessionType, PlayerType playerType, MediaItem mediaItem, String contentUrl, Context context, PlaybackRequest request) {
        BasePlayer player = request.player;
        String playbackUrl;
        try {
            // If the URL cannot be resolved, no session is started and the session count stays
            // unchanged.
            playbackUrl = ((AppComponent) AppManager.appComponent).getPlaybackUrlProvider().getPlaybackUrl(context, mediaItem, mediaSessionType, contentUrl, playerType);
        } catch (MediaException e) {
            String message = e.getMessage();
            player.onPlaybackError(e.getErrorCode(), message);
            return;
        }

        // Start a new playback session with reset timing values
        Context playerContext = player.context;
        // The static counter is shared by all players and numbers the sessions for playback
        // logging.
        BasePlayer.sessionCount++;
        player.loadStartTime = 0L;
        player.loadEndTime = 0L;
        (player.session = new SessionInfo()).url = playbackUrl;
        player.stream.getInfo().toString();
        NetworkUtil.getConnectionType(playerContext);
        SessionInfo session = player.session;
        session.url = playbackUrl;
        session.startTime = 0L;
        session.endTime = 0L;
        Logger2.getInstance().playbackInfo.updatePlaybackSessionID(BasePlayer.sessionCount);
        player.onSessionStarted();
        Logger2.getInstance().debug("h", "Playing url: " + playbackUrl);
        try {
            // The bookmark is in seconds and is clamped at zero before conversion to milliseconds:
            // -5 gives 0, and 90 gives 90000.
            player.engine.open(playbackUrl, player.callback, Math.max(0L, request.bookmark.getPositionSeconds()) * 1000L);
            player.engine.configure(request.playbackOptions);
            Logger2.getInstance().debug("h", "registering token status listener");
            // These listeners are registered only after open and configure succeed. A failure in
            // either skips them all.
            player.tokenManager.addTokenStatusListener(player.tokenStatusListener);
            player.lifecycle = AppManager.appLifecycle;
            player.lifecycle.addListener(player.lifecycleObserver);
            player.startMonitoring();
        } catch (MediaException e) {
            String message = e.getMessage();
            player.onPlaybackError(e.getErrorCode(), message);
        }
    }

    @Override
    public final void release() {
    }
}

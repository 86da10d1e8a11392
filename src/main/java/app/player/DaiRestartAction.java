/*
 * Rx completion callback for the DAI fallback in LivePlayer.onError. It reports the stored reason
 * and error code, logs a warning, then asks the player's playback session to start playback again,
 * passing a new TimingLogger that times the restart.
 */
package app.player;

import android.util.TimingLogger;

import com.symerex.client.connect.core.log.Logger2;

public final class DaiRestartAction implements rx.functions.Action0 {
    public final LivePlayer player;
    public final String reason;
    public final long position;

    public DaiRestartAction(LivePlayer player, String reason, long position) {
        this.player = player;
        this.reason = reason;
        this.position = position;
    }

    @Override
    public final void call() {
        player.reportError(this.position, this.reason);
        Logger2.getInstance().warn("g", "Restarting playback due to dai failure.");
        TimingLogger logger = new TimingLogger("PlaybackRestartTime", "Playback restart");
        this.player.controller.startPlayback(logger, true, null);
    }
}

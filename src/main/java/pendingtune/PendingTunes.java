package pendingtune;

import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import requests.PlaybackRequest2;

/**
 * The tune waiting for the player: at most one; a newer request replaces the older one.
 */
public final class PendingTunes {

    /** The tune waiting to be played; null when none waits. */
    public static volatile PendingTune pending;

    private PendingTunes() {
    }

    /** Plays the content of {@code tune} on the player of {@code host}. */
    public static void execute(PendingTune tune, MenuNavigator menu, PlaybackHost host) {
        if (tune == null || tune.content == null) {
            return;
        }
        new PlaybackHelper(host, menu).play(new PlaybackRequest2(tune.content));
    }
}

/*
 * Mutable state shared by PlaybackStarter and PlaybackStopper: whether alert playback is active,
 * the content to resume, and the host and navigator they use for playback.
 */
package eas;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;

public final class PlaybackState2 {
    public ContentData pendingContent;
    public boolean alertPlaying;
    public final MenuNavigator view;
    public final PlaybackHost owner;

    public PlaybackState2(PlaybackHost playbackHost, MenuNavigator menuNavigator) {
        this.view = menuNavigator;
        this.owner = playbackHost;
    }
}

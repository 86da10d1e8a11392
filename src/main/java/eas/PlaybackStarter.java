/*
 * Switches playback to the given channel for an alert at most once per alert. If the shared
 * PlaybackState2 has no alert playback marked, it sets the flag, saves the session's current
 * content so it can be resumed, shows loading and starts the channel. PlaybackStopper later reads
 * the same state to undo this.
 */
package eas;

import app.media.url.AppSettingsHolder;
import app.playback.PlaybackSessionModel;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

public final class PlaybackStarter
implements Runnable {
    public final PlaybackState2 state;
    public final EpgChannel channel;

    public PlaybackStarter(PlaybackState2 playbackState2, EpgChannel epgChannel) {
        this.state = playbackState2;
        this.channel = epgChannel;
    }

    @Override
    public final void run() {
        PlaybackState2 playbackState2 = this.state;
        // The flag makes repeated runs do nothing until PlaybackStopper clears it.
        if (!playbackState2.alertPlaying) {
            playbackState2.alertPlaying = true;
            PlaybackSessionModel playbackSessionModel = AppSettingsHolder.getSession().getPlaybackModel();
            // With no playback model, pendingContent keeps any earlier value.
            if (playbackSessionModel != null) {
                // Remember what was playing so it can be resumed after the alert
                playbackState2.pendingContent = playbackSessionModel.playedFromStart ? playbackSessionModel.programContent : playbackSessionModel.liveContent;
            }
            MenuNavigator menuNavigator = playbackState2.view;
            ((ChannelItem) menuNavigator).setLoading(true);
            ContentData contentData = ContentDataMapper.toContentData(this.channel);
            // The channel is converted to ContentData and played through a new PlaybackHelper
            // bound to the shared host and navigator.
            new PlaybackHelper(playbackState2.owner, menuNavigator).startPlayback(contentData);
        }
    }
}

/*
 * Reacts to the outcomes of a parental-control prompt for one content item. On unlock it looks up
 * the channel of the content's program and switches to it through a PlaybackNavigator, with a
 * location handler and a retry handler subscribed to the result. On success it reactivates and
 * refreshes the menu, then resumes the media controller. It seeks to the start when start-over is
 * enabled for this content and session, and plays otherwise. The menu must be a MenuController,
 * because onSuccess casts it.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.DataSourceRetryHandler;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.location.ContentLocationHandler;
import com.symerex.client.connect.tv.MenuController;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import app.media.url.AppSettingsHolder;
import app.media.url.ProgramUtils;
import mediasession.PlaybackSession;
import parentalcontrol.ParentalControl;

public final class PlaybackStartCallback implements ParentalControl.BackPressListener {

    public final MenuNavigator menu;

    public final ContentData content;

    public final MediaControllerCompat mediaController;

    public final PlaybackHost playback;

    public PlaybackStartCallback(MenuNavigator menu, ContentData content, MediaControllerCompat mediaController, PlaybackHost playback) {
        this.menu = menu;
        this.content = content;
        this.mediaController = mediaController;
        this.playback = playback;
    }

    @Override
    public final void onUnlocked() {
        // Needs the content's program to have a channel id that the data source can resolve.
        EpgChannel epgChannel = AppManager.getDependencyProvider().getDataSource().getChannel(this.content.program.channel_id);
        PlaybackHost playbackHost = this.playback;
        PlaybackNavigator navigator = new PlaybackNavigator(playbackHost, this.menu);
        // The switch runs only once subscribed. Results go to the location handler and errors to
        // the retry handler, which is tied to the same host.
        navigator.switchChannelObservable(epgChannel).subscribe(new ContentLocationHandler(4), new DataSourceRetryHandler(playbackHost, 16));
    }

    @Override
    public final void onSuccess() {
        ((MenuController) this.menu).setActive(true);
        ((MenuController) this.menu).refresh();
        PlaybackSession controller = AppSettingsHolder.getSettings().mediaSessionController;
        boolean playbackRecording = ProgramUtils.isStartoverEnabled(this.content, controller);
        MediaControllerCompat mediaController = this.mediaController;
        // With start-over enabled, playback restarts from position zero instead of resuming where
        // it was paused.
        if (playbackRecording) {
            mediaController.getTransportControls().seekTo(0L);
        } else {
            mediaController.getTransportControls().play();
        }
    }
}

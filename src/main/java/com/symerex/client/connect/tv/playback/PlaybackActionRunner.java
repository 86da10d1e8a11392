/*
 * Runs one of two playback actions, chosen by the action code. Code 0 sends play through the
 * app-wide session controller and then updates the ChannelItem that is the ExoPlayer's target. Any
 * other code restarts playback of the presenter's current content.
 */
package com.symerex.client.connect.tv.playback;

import androidx.media3.exoplayer.z_2;

import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import rx.functions.Action0;
import app.media.url.AppSettingsHolder;

public final class PlaybackActionRunner implements Action0 {

    public final int action;

    public final PlaybackHelper presenter;

    public PlaybackActionRunner(PlaybackHelper presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void call() {
        switch (action) {
            case 0:
                PlaybackHelper owner = this.presenter;

                AppSettingsHolder.getInstance().sessionController.mediaController.getTransportControls().play();

                z_2 player = owner.exoPlayer;
                // The player may not exist yet; then only the play command is sent and no menu is
                // touched.
                if (player != null) {
                    MenuNavigator menuNavigator = (MenuNavigator) player.target;
                    // The player's target must be a ChannelItem, or this cast throws
                    // ClassCastException.
                    ChannelItem channelItem = (ChannelItem) menuNavigator;
                    channelItem.setPlaybackPaused(true);
                    channelItem.refreshMenu();
                }
                break;
            default:
                this.presenter.startPlayback(this.presenter.currentContent);
        }
    }
}

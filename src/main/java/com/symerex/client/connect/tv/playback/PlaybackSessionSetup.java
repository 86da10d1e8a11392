/*
 * Connects a media-controller state callback to an Rx emitter when the state Observable is
 * subscribed. call receives the emitter and builds a PlaybackStateCallback over the stored views,
 * session and configuration. It stores that callback as the player's presenter and registers it
 * with the media controller. Each subscription makes a new callback and replaces the stored one.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import mediasession.PlaybackSession;

import rx.Emitter;

public final class PlaybackSessionSetup implements rx.functions.Action1 {
    public final ViewGroup container;
    public final SeekBar seekBar;
    public final PlaybackSession playbackController;
    public final MediaControllerCompat mediaController;
    public final PlaybackConfiguration configuration;
    public final InlinePlayerController playerHolder;

    public PlaybackSessionSetup(InlinePlayerController playerHolder,
                                ViewGroup container,
                                SeekBar seekBar,
                                PlaybackSession playbackController,
                                PlaybackConfiguration configuration,
                                MediaControllerCompat mediaController) {
        this.playerHolder = playerHolder;
        this.container = container;
        this.seekBar = seekBar;
        this.playbackController = playbackController;
        this.configuration = configuration;
        this.mediaController = mediaController;
    }

    @Override
    public final void call(Object o) {
        ViewGroup container = this.container;
        SeekBar seekBar = this.seekBar;
        PlaybackSession controller = this.playbackController;
        PlaybackConfiguration config = this.configuration;
        // The argument is the Emitter handed in by OnSubscribeCreate, through which the callback
        // pushes playback states.
        Emitter subscriber = (Emitter) o;
        InlinePlayerController player = this.playerHolder;
        PlaybackStateCallback callback = player.presenter = new PlaybackStateCallback(player, subscriber, container, seekBar, controller, config);
        // With a null handler, MediaControllerCompat delivers the callbacks on the thread that
        // registers them.
        this.mediaController.registerCallback(callback, null);
    }
}

/*
 * Forwards every playback state from the media controller to an Rx emitter and updates the inline
 * preview to match. Playing reveals the video container, hides the info module's still images
 * unless the container is a card view, and fills the seek bar from the session's programme
 * duration. An error either completes the emitter or, for one hardware decoder error code, turns
 * hardware decoding off for later previews and restarts playback on the same activity, container
 * and channel. The playing flag records whether a playing state was seen since the last stop or
 * error.
 */
package com.symerex.client.connect.tv.playback;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.summitbroadband.tv.platform.R;

import mediasession.PlaybackSession;

import rx.Emitter;

import app.playback.PlaybackSessionModel;

public final class PlaybackStateCallback extends MediaControllerCompat.Callback {
    public final PlaybackConfiguration configuration;
    public final SeekBar seekBar;
    public final Emitter<PlaybackStateCompat> emitter;
    public final PlaybackSession playbackController;
    public final ViewGroup container;
    public final InlinePlayerController playerHolder;
    public boolean playing;

    /** The inline player this callback reports to. */
    public InlinePlayerController getOwner() {
        return playerHolder;
    }

    public PlaybackStateCallback(InlinePlayerController playerHolder, Emitter<PlaybackStateCompat> emitter, ViewGroup container, SeekBar seekBar, PlaybackSession playbackController, PlaybackConfiguration configuration) {
        this.playing = false;
        this.playerHolder = playerHolder;
        this.emitter = emitter;
        this.container = container;
        this.seekBar = seekBar;
        this.playbackController = playbackController;
        this.configuration = configuration;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Emitted before the switch, so subscribers receive every state, an error included, before
        // the emitter may be completed.
        this.emitter.onNext(state);
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                this.container.setVisibility(View.VISIBLE);
                ImageView imageLandscape;
                ImageView imagePoster;
                // Card views keep their own images; only other containers have the info module's
                // landscape and poster images hidden, and either image may be missing.
                if (!(this.container instanceof DraweeCardView) && this.playerHolder.container != null) {
                    imageLandscape = (ImageView) this.playerHolder.container.findViewById(R.id.info_module_landscape_image);
                    imagePoster = (ImageView) this.playerHolder.container.findViewById(R.id.info_module_poster_image);
                    if (imageLandscape != null) {
                        imageLandscape.setVisibility(View.GONE);
                    }

                    if (imagePoster != null) {
                        imagePoster.setVisibility(View.GONE);
                    }
                }

                this.playing = true;
                if (this.seekBar != null) {
                    PlaybackSessionModel session = this.playbackController.currentSession;
                    if (session != null && session.getProgramData() != null) {
                        long positionMs = state.getPosition();
                        // A negative position means none is known, so the seek bar is left
                        // untouched.
                        if (positionMs >= 0L) {
                            this.seekBar.setMax((int) session.getProgramData().duration);
                            // The position is in milliseconds and the progress in seconds: 90,000
                            // ms gives a progress of 90.
                            this.seekBar.setProgress((int) positionMs / 1000);
                            this.seekBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                if (this.playing) {
                    this.playing = false;
                }
                break;
            case PlaybackStateCompat.STATE_ERROR:
                this.playing = false;
                // getErrorCode returns an int; masking to the low 32 bits reads it as unsigned, so
                // a code with the top bit set can equal the long constant below.
                long errorCode = state.getErrorCode() & 0xffffffffL;
                // On this hardware decoder error, switch to software decoding and restart playback.
                if (this.configuration.decoder == PlaybackConfiguration.PreferredDecoder.HARDWARE && errorCode == 2147614721L) {
                    // A static flag that PreviewPlaybackFunc reads for each new preview, so every
                    // later preview in the process asks for software decoding.
                    InlinePlayerController.useHardwareDecoder = false;
                    this.playerHolder.hideVideo(this.playerHolder.container);
                    // Playback restarts only when the activity reference, container and channel
                    // are all known; otherwise the video stays hidden and the emitter is not
                    // completed.
                    if (this.playerHolder.activityRef != null && this.playerHolder.container != null && this.playerHolder.channel != null) {
                        this.playerHolder.startPlayback((Activity) this.playerHolder.activityRef.get(), this.playerHolder.container, this.playerHolder.channel);
                    }
                } else {
                    // Any other error ends the state stream.
                    this.emitter.onCompleted();
                }
            // An error falls through into this empty default, so nothing more happens.
            default:
        }
    }
}

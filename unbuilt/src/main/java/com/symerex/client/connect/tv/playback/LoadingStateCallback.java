package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import emitters.CompletionEmitter;

/**
 * Completes the emitter only for the three state values checked below. Every other state change
 * keeps waiting.
 */
public final class LoadingStateCallback extends MediaControllerCompat.Callback {

    public final MediaControllerCompat controller;

    public final CompletionEmitter emitter;

    public LoadingStateCallback(
            MediaControllerCompat controller,
            CompletionEmitter emitter
    ) {
        this.controller = controller;
        this.emitter = emitter;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        int stateValue = state.b;
        // Loading is over once playback is playing, in error or stopped.
        if (
                stateValue == 3 ||
                        stateValue == 7 ||
                        stateValue == 1) {
            this.controller.e(this);
            this.emitter.onComplete();
        }
    }
}

/*
 * Waits on a media controller's playback state until loading is over, then detaches itself and
 * completes the given emitter. PlaybackLoadingWaiter registers it only when the session reports it
 * is loading.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class LoadingStateCallback extends MediaControllerCompat.Callback {

    public final MediaControllerCompat controller;

    public final ObservableEmitter emitter;

    public LoadingStateCallback(
            MediaControllerCompat controller,
            ObservableEmitter emitter
    ) {
        this.controller = controller;
        this.emitter = emitter;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        int stateValue = state.getState();
        // Loading is over once playback is playing, in error or stopped.
        if (
                stateValue == 3 ||
                        stateValue == 7 ||
                        stateValue == 1) {
            // Unregistering before onComplete keeps later state changes from reaching an emitter
            // that has already completed.
            this.controller.unregisterCallback(this);
            this.emitter.onComplete();
        }
    }
}

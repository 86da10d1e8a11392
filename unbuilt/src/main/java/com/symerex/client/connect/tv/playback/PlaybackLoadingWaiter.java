package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import emitters.CompletionEmitter;
import emitters.CompletionSource;
import app.media.url.AppSettingsHolder;

/**
 * Completes at once when there is no controller or the state extras lack a true LOADING flag.
 * Otherwise completion is left to LoadingStateCallback.
 */
public final class PlaybackLoadingWaiter implements CompletionSource<Object> {

    @Override
    public final void subscribe(CompletionEmitter<Object> emitter) {
        MediaControllerCompat controller = AppSettingsHolder.getInstance().mediaController;
        if (controller == null) {
            emitter.onComplete();
            return;
        }

        PlaybackStateCompat playbackState = controller.b();
        Bundle metaData = playbackState.v;
        if (
                metaData == null || !metaData.getBoolean("LOADING", false)
        ) {
            emitter.onComplete();
            return;
        }

        // Completion is deferred until the controller reports a state change that
        // LoadingStateCallback accepts.
        controller.d(new LoadingStateCallback(controller, emitter), null);
    }
}

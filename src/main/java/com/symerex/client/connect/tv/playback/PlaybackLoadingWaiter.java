/*
 * Completes once the media session is no longer loading. It completes at once when there is no
 * controller, no playback state, no extras or no true LOADING flag. Otherwise it registers a
 * LoadingStateCallback, which completes the emitter later when playback reaches a final state.
 */
package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import app.media.url.AppSettingsHolder;

public final class PlaybackLoadingWaiter implements ObservableOnSubscribe<Object> {

    /**
     * No items are ever emitted, so subscribers see only completion.
     */
    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        MediaControllerCompat controller = AppSettingsHolder.getInstance().mediaController;
        if (controller == null) {
            emitter.onComplete();
            return;
        }

        PlaybackStateCompat playbackState = controller.getPlaybackState();
        Bundle metaData = playbackState != null ? playbackState.getExtras() : null;
        if (
                metaData == null || !metaData.getBoolean("LOADING", false)
        ) {
            emitter.onComplete();
            return;
        }

        controller.registerCallback(new LoadingStateCallback(controller, emitter), null);
    }
}

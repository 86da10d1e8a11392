package com.symerex.client.connect.core.login;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import rx.functions.Action1;

/**
 * The results of the media resume's lookups (see {@link LoginActionRunnable} kind 3); kind says
 * which: 1 the recording lookup failed, 2 the program at the last position was looked up. T is
 * what the lookup yields (its error for kind 1).
 */
public final class ResultAction<T> implements Action1<T> {

    public final int kind;
    public final MediaResumer resumer;
    public final Object argument;

    public ResultAction(int kind, MediaResumer resumer, Object argument) {
        this.kind = kind;
        this.resumer = resumer;
        this.argument = argument;
    }

    @Override
    public void call(T value) {
        switch (kind) {
            case 1:
                // The recording could not be looked up: playback starts as on a fresh start.
                Logger2.getInstance().warn("c", "Media resume: recording lookup failed: {}", value);
                new PlaybackHelper(resumer.host, resumer.navigator).start(false);
                return;
            case 2: {
                // The program lookup yields null when it failed (its fallback reset the playback);
                // then playback starts afresh, else the channel is resumed.
                UserExperienceModel model = (UserExperienceModel) argument;
                if (value == null || model.content == null) {
                    new PlaybackHelper(resumer.host, resumer.navigator).start(false);
                } else {
                    resumer.resume(model.content, model);
                }
                return;
            }
            default:
                throw new IllegalStateException("ResultAction kind " + kind + " is not handled");
        }
    }
}

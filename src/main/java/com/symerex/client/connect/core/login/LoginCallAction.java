/*
 * Runs a side effect chosen by kind when invoked as an RxJava 1 Action0: kind 0 resets the
 * ProfileManager state and kind 1 saves the app preferences.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import rx.functions.Action0;

public final class LoginCallAction implements Action0 {
    public final int kind;

    public LoginCallAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void call() {
        int i = this.kind;
        if (i == 0) {
            ProfileManager.resetState();
        } else if (i != 1) {
            int defaultFlags = PlaybackHelper.defaultFlags;
        } else {
            AppPreferences.getInstance().save();
        }
    }
}

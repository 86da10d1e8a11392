/*
 * Offers a PIN check as an rx Single. load wraps an EmitterAction, built from this gate and the
 * given description, in a SingleFromEmitter. The action therefore runs for each subscription to
 * the returned Single.
 */
package com.symerex.client.connect.tv.playback;

import android.app.Activity;

import com.symerex.client.connect.tv.menu.MenuNavigator;

import app.launch.ActivityLoader;
import mediasession.EmitterAction;
import rx.Single;
import rx.internal.operators.SingleFromEmitter;

public final class PinGate implements ActivityLoader {

    public final MenuNavigator fragment;

    public PinGate(MenuNavigator fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Single load(Activity activity, String desc) {
        EmitterAction action = new EmitterAction(2, this, desc);
        SingleFromEmitter emitter = new SingleFromEmitter<>(action);
        return Single.create(emitter);
    }
}

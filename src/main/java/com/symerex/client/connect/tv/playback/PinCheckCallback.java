/*
 * Turns the PIN dialog's outcome into a Boolean for a waiting rx Single: success emits true and
 * failure emits false. Each outcome is also logged as a PinEnteredEvent for playing restricted
 * content, with the same true or false result.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent;

import parentalcontrol.PinDialog;
import rx.SingleEmitter;

public final class PinCheckCallback implements PinDialog.BackPressListener {

    public final PinGate owner;

    public final SingleEmitter subscriber;

    public PinCheckCallback(PinGate owner, SingleEmitter subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public final void onFailure() {
        this.subscriber.onSuccess(false);
        Logger2.getInstance().logEvent(new PinEnteredEvent("play restricted contents", false));
    }

    @Override
    public final void onSuccess() {
        this.subscriber.onSuccess(true);
        Logger2.getInstance().logEvent(new PinEnteredEvent("play restricted contents", true));
    }
}

/*
 * On subscription, gives the alert data to the fragment, wraps the emitter in the fragment's
 * completion callback, and shows the fragment through the listener's view.
 */
package eas;

import androidx.media3.exoplayer.m0_2;

import com.symerex.client.connect.tv.ChannelItem;

public final class EasAlertSubscriber
implements io.reactivex.rxjava3.core.ObservableOnSubscribe<Object> {
    public final EasAlertListener listener;
    public final EasAlertFragment fragment;
    public final AlertAudio alertData;

    public EasAlertSubscriber(EasAlertListener easAlertListener, EasAlertFragment easAlertFragment, AlertAudio alertAudio) {
        this.listener = easAlertListener;
        this.fragment = easAlertFragment;
        this.alertData = alertAudio;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter<Object> emitter) {
        AlertAudio alertAudio = this.alertData;
        EasAlertFragment easAlertFragment = this.fragment;
        easAlertFragment.alertData = alertAudio;
        easAlertFragment.completionCallback = new m0_2(emitter, 16);
        ((ChannelItem) this.listener.view).showFragment(easAlertFragment, true);
    }
}

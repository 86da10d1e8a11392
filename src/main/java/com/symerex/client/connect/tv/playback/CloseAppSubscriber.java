/*
 * On success, asks the app to close by sending a local CLOSE_APP broadcast, but only while the
 * fragment is still attached to an activity. Success and error both unsubscribe, and an error does
 * nothing else.
 */
package com.symerex.client.connect.tv.playback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public final class CloseAppSubscriber extends rx.SingleSubscriber {
    public final PlaybackStandbyFragment fragment;

    public CloseAppSubscriber(PlaybackStandbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object value) {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            Intent closeActivity = new Intent("com.symerex.mobiconnect.CLOSE_APP");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(closeActivity);
        }
        this.unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        this.unsubscribe();
    }
}

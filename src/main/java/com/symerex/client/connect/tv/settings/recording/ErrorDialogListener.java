/*
 * Handles the two buttons of the error alert that ManageRecordingFragment shows when loading
 * fails: cancel closes the fragment's menu, and retry runs the action supplied with the error.
 */
package com.symerex.client.connect.tv.settings.recording;

import com.symerex.client.connect.tv.ChannelItem;

import alert.ErrorAlert;
import functions.Action0;

public final class ErrorDialogListener implements ErrorAlert.Listener {
    public final ManageRecordingFragment fragment;
    public final Action0 retryAction;

    public ErrorDialogListener(ManageRecordingFragment manageRecordingFragment, Action0 action0) {
        this.fragment = manageRecordingFragment;
        this.retryAction = action0;
    }

    @Override
    public final void onCancel() {
        int i = ManageRecordingFragment.DEFAULT_TAB;
        ((ChannelItem) this.fragment.menuNavigator).dismiss(true);
    }

    @Override
    public final void onRetry() {
        Action0 action0 = this.retryAction;
        // The retry action may be null, in which case retry does nothing here.
        if (action0 != null) {
            action0.call();
        }
    }
}

package com.symerex.client.connect.core.recording;

import functions.Action;
import alert.AlertModel;

/**
 * Runs the configured action when the dialog's positive button (-1) is
 * clicked.
 */
public final class RecordingResultListener implements AlertModel.DialogButtonListener {

    public final Action action;

    public RecordingResultListener(Action action) {
        this.action = action;
    }

    /** Runs an RxJava action when the positive button is clicked. */
    public RecordingResultListener(rx.functions.Action0 action) {
        this(action instanceof Action || action == null ? (Action) action : (Action) action::call);
    }

    @Override
    public final void onDialogButtonClicked(int which) {
        // -1 is the value of DialogInterface.BUTTON_POSITIVE. Other buttons, and a null action, do
        // not run it.
        if (which == -1 && action != null) {
            action.call();
        }
        // Declined: a pending record action tells its listener that nothing was changed.
        if (which != -1 && action instanceof DeferredRecordingAction && ((DeferredRecordingAction) action).listener != null) {
            ((DeferredRecordingAction) action).listener.onRecordingStateChanged(0, false);
        }
    }
}

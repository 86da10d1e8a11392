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
        this(action == null ? null : (Action) action::call);
    }

    @Override
    public final void onDialogButtonClicked(int which) {
        // -1 is the value of DialogInterface.BUTTON_POSITIVE. Other buttons, and a null action, do
        // nothing.
        if (which == -1 && action != null) {
            action.call();
        }
    }
}

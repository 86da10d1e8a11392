package com.symerex.client.connect.core.recording;

import android.content.DialogInterface;

import functions.Action;

/**
 * Runs the supplied action when the dialog is cancelled.
 */
public final class RecordingCancelListener implements DialogInterface.OnCancelListener {
    public final Action action;

    /**
     * Takes a DialogCancelAction but keeps it as a Action.
     */
    public RecordingCancelListener(com.symerex.client.connect.core.presenters.DialogCancelAction action) {
        this.action = action;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With a null action, cancelling does nothing.
        if (action != null) {
            action.call();
        }
    }

}

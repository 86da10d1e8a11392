package com.symerex.client.connect.core.recording;

import functions.Action;

/**
 * Runs after a recording action succeeds: releases the controller's view,
 * runs the follow-up action and reports success to the listener.
 */
public final class RecordingCompleteAction implements Action {

    public final SeriesRecordingController controller;
    public final Action action;

    public final RecordingStateListener listener;
    public final int mode;

    public RecordingCompleteAction(SeriesRecordingController controller, Action action, RecordingStateListener listener, int mode) {
        this.controller = controller;
        this.action = action;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void call() {
        // The view is released before the follow-up action and the listener run, so
        // controller.view must be non-null here.
        controller.view.release();
        if (action != null) {
            action.call();
        }
        if (listener != null) {
            // Always reports success (true) with the captured mode.
            listener.onRecordingStateChanged(mode, true);
        }
    }

}

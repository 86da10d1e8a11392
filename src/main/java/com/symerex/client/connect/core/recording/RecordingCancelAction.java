/*
 * Holds a listener so that RecordingActionHandler2.notifyCallback can be run for it later as a
 * plain Action.
 */
package com.symerex.client.connect.core.recording;

import functions.Action;

/**
 * Passes the listener to {@link RecordingActionHandler2#notifyCallback}.
 */
public final class RecordingCancelAction implements Action {

    public final RecordingStateListener listener;

    public final SeriesRecordingController controller;
    public final int kind;

    public RecordingCancelAction(SeriesRecordingController controller, RecordingStateListener listener, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void call() {
        // Both branches do the same thing, so kind 0 and any other kind behave alike; the
        // controller field is not read here.
        switch (kind) {
            case 0:
                RecordingActionHandler2.notifyCallback(listener);
                break;
            default:
                RecordingActionHandler2.notifyCallback(listener);
                break;
        }
    }

}

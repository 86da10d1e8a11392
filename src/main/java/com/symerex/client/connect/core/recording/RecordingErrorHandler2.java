/*
 * Error callback for a recording request. call receives the failure as an Object, and it must be a
 * Throwable or the cast throws ClassCastException. It reports the mode with success false to the
 * listener, then passes the error to handleRecordingError. Alongside the error goes a
 * DeferredRecordingUpdate built from the same seven captured values.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import actions.ActionCallback;
import functions.Action;

/**
 * Handles errors of recording requests: reports the failure to the listener
 * and hands the error to the controller together with a retry of the action.
 */
public final class RecordingErrorHandler2 implements ActionCallback {

    public final RecordingStateListener listener;
    public final SeriesRecordingController controller;
    public final rx.Completable observable;
    public final ActionCallback callback;
    public final Action action;

    public final int mode;
    public final ContentData data;

    public RecordingErrorHandler2(int mode, ContentData data, RecordingStateListener listener, SeriesRecordingController controller, rx.Completable observable, Action action, ActionCallback callback) {
        this.controller = controller;
        this.listener = listener;
        this.mode = mode;
        this.data = data;
        this.observable = observable;
        this.callback = callback;
        this.action = action;
    }

    @Override
    public final void call(Object arg) {
        final Throwable throwable = (Throwable) arg;
        // A null listener is skipped; the controller still receives the error.
        if (listener != null) {
            listener.onRecordingStateChanged(mode, false);
        }
        // The retry replays runRecordAction with the same Completable, callback and follow-up
        // action as the failed attempt.
        controller.handleRecordingError(
                throwable, new DeferredRecordingUpdate(mode, data, listener,
                        controller, observable, action, callback),
                null
        );
    }

}

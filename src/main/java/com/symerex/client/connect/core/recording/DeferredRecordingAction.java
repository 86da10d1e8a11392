/*
 * Holds the arguments of a record request so it can run later as a plain Action, for example
 * behind a dialog button. RecordingResultListener runs it on the positive button. On any other
 * button it reports mode 0 with success false to this object's listener.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import actions.ActionCallback;
import functions.Action;

/**
 * Runs {@link
 * SeriesRecordingController#subscribeRecordAction(ContentData,
 * rx.Completable, ActionCallback, Action,
 * RecordingStateListener, int)} with the captured arguments.
 */
public final class DeferredRecordingAction implements Action {

    public final SeriesRecordingController controller;
    public final rx.Completable observable;
    public final ActionCallback callback;
    public final Action action;
    public final RecordingStateListener listener;
    public final int mode;
    public final ContentData data;

    /**
     * Parameters come in a different order from the call's arguments; they are only stored, and
     * nothing runs until call().
     */
    public DeferredRecordingAction(int mode, ContentData data, RecordingStateListener listener, SeriesRecordingController controller, rx.Completable observable, Action action, ActionCallback callback) {
        this.controller = controller;
        this.data = data;
        this.observable = observable;
        this.callback = callback;
        this.action = action;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void call() {
        controller.subscribeRecordAction(data, observable, callback, action, listener, mode);
    }

}

/*
 * Picks, by kind, one of three SeriesRecordingController entry points and calls it with the same
 * content item and listener.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;

public final class RecordingActionSwitch implements Action {

    public final SeriesRecordingController recordingController;
    public final RecordingStateListener listener;
    /**
     * 0 calls recordIfAllowed, 1 calls recordAfterFetch, and any other value, such as 2, calls
     * showRecordDialog.
     */
    public final int kind;

    public final ContentData data;

    public RecordingActionSwitch(SeriesRecordingController recordingController, ContentData data, RecordingStateListener listener, int kind) {
        this.kind = kind;
        this.recordingController = recordingController;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void call() {
        switch (kind) {
            case 0:
                recordingController.recordIfAllowed(data, listener);
                break;
            case 1:
                recordingController.recordAfterFetch(data, listener);
                break;
            default:
                recordingController.showRecordDialog(data, listener);
                break;
        }
    }
}

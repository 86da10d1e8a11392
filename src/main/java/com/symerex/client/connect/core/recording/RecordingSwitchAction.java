/*
 * Picks, by kind, which recording step runs for one content item. Kinds 0 and 1 first ask the
 * controller to check the recording quota and go on only when that returns true.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;

public final class RecordingSwitchAction implements Action {

    public final SeriesRecordingController recordingController;
    public final RecordingStateListener listener;
    /**
     * 0: quota check, then series options; 1: quota check, then record dialog; any other value:
     * series options with no quota check, given a RecordingStepAction(0, ...) wrapped around the
     * listener.
     */
    public final int kind;

    public final ContentData data;

    public RecordingSwitchAction(SeriesRecordingController recordingController, ContentData data, RecordingStateListener listener, int kind) {
        this.kind = kind;
        this.recordingController = recordingController;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void call() {
        switch (kind) {
            case 0:
                // When ensureRecordingQuota returns false, the step stops here; the listener is
                // passed to the check as well.
                if (recordingController.ensureRecordingQuota(data, listener)) {
                    recordingController.openSeriesOptions(data, listener);
                }
                break;
            case 1:
                if (recordingController.ensureRecordingQuota(data, listener)) {
                    recordingController.showRecordDialog(data, listener);
                }
                break;
            default:
                recordingController.openSeriesOptions(data, new RecordingStepAction(0, recordingController, data, listener));
                break;
        }
    }
}

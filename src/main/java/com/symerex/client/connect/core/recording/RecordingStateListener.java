package com.symerex.client.connect.core.recording;

/**
 * Notified with the result of a recording action.
 */
public interface RecordingStateListener {
    /**
     * success is true from RecordingCompleteAction and false from RecordingErrorHandler2.
     */
    void onRecordingStateChanged(int mode, boolean success);
}

package com.symerex.client.connect.core.recording;

/**
 * Notified with the result of a recording action.
 */
public interface RecordingStateListener {
    /**
     * success is true from RecordingCompleteAction and false from RecordingErrorHandler2.
     */
    void onRecordingStateChanged(int mode, boolean success);

    /** The same as {@link #onRecordingStateChanged(int, boolean)}. */
    default void update(int mode, boolean success) {
        onRecordingStateChanged(mode, success);
    }
}

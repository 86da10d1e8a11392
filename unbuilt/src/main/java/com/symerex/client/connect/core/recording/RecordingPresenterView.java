package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.ui.DialogRequest;

/**
 * Presentation layer of the recording actions.
 */
public interface RecordingPresenterView {

    /**
     * RecordingCompleteAction calls this before its follow-up action and listener.
     */
    void release();

    void markProgress();

    void removeProgress();

    void showWarning();

    /**
     * Presents the supplied dialog.
     */
    void handleDialog(DialogRequest dialog);

}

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

    /** Loads the recordings shown again. */
    void refresh();

    /** The screen went to the background: updates stop until resume. */
    void pause();

    /** The screen came back: updates start again. */
    void resume();

    /** Reloads the screen after a recording changed. */
    void reload();

    /** Presents the given modal screen over the current one. */
    void showModal(com.symerex.client.connect.core.ui.ModalFragment modal);

}

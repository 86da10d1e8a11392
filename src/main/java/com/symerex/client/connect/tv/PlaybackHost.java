package com.symerex.client.connect.tv;

/**
 * Host of playback, handed to the playback helper.
 */
public interface PlaybackHost {
    /** Shows the progress indicator over the screen while something loads. */
    void showProgress();

    /** Hides the progress indicator. */
    void hideProgress();

    /** Shows that something loads; by default the progress indicator. */
    default void showLoading() {
        showProgress();
    }

    /** Hides what showLoading shows. */
    default void hideLoading() {
        hideProgress();
    }

    /** Back was pressed on a screen over the playback; hosts that react to it override this. */
    default void handleBackKey() {
    }
}

package com.symerex.client.connect.tv;

/**
 * Host of playback, handed to the playback helper.
 */
public interface PlaybackHost {
    /** Shows the progress indicator over the screen while something loads. */
    void showProgress();

    /** Hides the progress indicator. */
    void hideProgress();
}

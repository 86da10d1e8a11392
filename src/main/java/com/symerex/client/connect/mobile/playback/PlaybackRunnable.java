/*
 * Runs one fragment action chosen by index. Index 0 runs the primary action and index 1 the
 * secondary action, each followed by a controls refresh. Any other index exits playback.
 */
package com.symerex.client.connect.mobile.playback;

public final class PlaybackRunnable implements Runnable {
    public final int index;
    public final MobilePlaybackFragment playbackPanelView;

    public PlaybackRunnable(MobilePlaybackFragment mobilePlaybackFragment, int i) {
        this.index = i;
        this.playbackPanelView = mobilePlaybackFragment;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0: {
                MobilePlaybackFragment mobilePlaybackFragment = this.playbackPanelView;
                int temp = MobilePlaybackFragment.INIT_MARKER;
                mobilePlaybackFragment.performPrimaryAction();
                // The refresh runs after the action, so the controls show the state that the
                // action left.
                mobilePlaybackFragment.refreshControls();
                break;
            }
            case 1: {
                MobilePlaybackFragment mobilePlaybackFragment = this.playbackPanelView;
                int temp = MobilePlaybackFragment.INIT_MARKER;
                mobilePlaybackFragment.performSecondaryAction();
                mobilePlaybackFragment.refreshControls();
                break;
            }
            default:
                // Any other index, including a negative one, exits playback without refreshing the
                // controls.
                this.playbackPanelView.exitPlayback();
                break;
        }
    }
}

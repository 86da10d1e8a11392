/*
 * Restarts the fragment's hide-controls timer when the system UI visibility becomes 0. This
 * happens only while the fragment holds content and params and its playback mode isn't IDLE. Any
 * other visibility value does nothing.
 */
package com.symerex.client.connect.mobile.playback;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MobilePlaybackFragment fragment;

    public SystemUiVisibilityListener(MobilePlaybackFragment mobilePlaybackFragment) {
        this.fragment = mobilePlaybackFragment;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        MobilePlaybackFragment mobilePlaybackFragment = this.fragment;
        // 0 is View.SYSTEM_UI_FLAG_VISIBLE, meaning no hide flags are set and the system bars are
        // back.
        if (visibility == 0) {
            // Re-arm the delayed runnable while something is being played.
            if (mobilePlaybackFragment.playbackContent != null && mobilePlaybackFragment.playbackParams != null && mobilePlaybackFragment.playbackMode != MobilePlaybackFragment.PlaybackMode.IDLE) {
                // Removing before posting keeps a single pending hide. The controls then hide 3000
                // ms (3 s) after this change, instead of a second run being added.
                mobilePlaybackFragment.handler.removeCallbacks(mobilePlaybackFragment.hideControlsRunnable);
                mobilePlaybackFragment.handler.postDelayed(mobilePlaybackFragment.hideControlsRunnable, 3000L);
                return;
            }
            return;
        }
        int temp = MobilePlaybackFragment.INIT_MARKER;
    }
}

/*
 * Runs the playback controls overlay's show and hide animation for the fragment it holds, using
 * the fragment's controlsVisible flag to tell which way the animation goes. Showing makes the
 * overlay visible when the animation starts. Hiding waits until the animation ends and then posts
 * a runnable to the fragment's handler.
 */
package com.symerex.client.connect.mobile.playback;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.w0_2;

import com.symerex.client.connect.core.util.ConnectUtils;

public final class ControlsAnimationListener implements Animation.AnimationListener {
    public final MobilePlaybackFragment fragment;

    public ControlsAnimationListener(MobilePlaybackFragment mobilePlaybackFragment) {
        this.fragment = mobilePlaybackFragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        MobilePlaybackFragment mobilePlaybackFragment = this.fragment;
        // controlsVisible is read when the animation starts, so it must already hold the target
        // state.
        if (mobilePlaybackFragment.controlsVisible) {
            View planeRoot = mobilePlaybackFragment.controlsOverlay.getPlaybackControlsHolder();
            int i = ConnectUtils.INIT_MARKER;
            // Use a hardware layer during the animation on older SDKs.
            if (Build.VERSION.SDK_INT < 23 && planeRoot != null) {
                planeRoot.setLayerType(2, null);
            }
            mobilePlaybackFragment.controlsOverlay.setVisibility(0);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        MobilePlaybackFragment mobilePlaybackFragment = this.fragment;
        if (!mobilePlaybackFragment.controlsVisible) {
            View planeRoot = mobilePlaybackFragment.controlsOverlay.getPlaybackControlsHolder();
            int i = ConnectUtils.INIT_MARKER;
            if (Build.VERSION.SDK_INT < 23 && planeRoot != null) {
                // Layer type 0 (View.LAYER_TYPE_NONE) clears the holder's layer, under the same
                // SDK check used at the start.
                planeRoot.setLayerType(0, null);
            }
            // Posting to the handler runs this after the current animation callback has returned.
            mobilePlaybackFragment.handler.post(new w0_2(this, 18));
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

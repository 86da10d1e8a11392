package com.symerex.client.connect.tv.playback;

import android.view.View;

import com.symerex.client.connect.core.AppManager;

/**
 * Swaps emphasis between controls and progress. The focused group is drawn at alpha 1, the other
 * at 0.4.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final SeekBarListener seekListener;

    public final PlaybackSeekHost owner;

    public FocusChangeListener(PlaybackSeekHost owner) {
        this.owner = owner;
        // One SeekBarListener per focus listener, reused each time the bar gains focus.
        this.seekListener = new SeekBarListener(this);
    }

    /**
     * Called when the focus state of a view has changed.
     *
     * @param view     The view whose state has changed.
     * @param hasFocus The new focus state of view.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        PlaybackSeekHost owner = this.owner;
        // Any other focus change, including the bar losing focus, restores the controls and
        // removes the seek listener.
        if (hasFocus && view == owner.seekBar) {
            owner.controlsView.setAlpha(0.4f);
            owner.progressView.setAlpha(1f);
            // The listener is attached only with seeking enabled. Seek callbacks therefore arrive
            // only while the bar is focused.
            if (AppManager.bootstrap.getFeatures().isSeekEnabled()) {
                owner.seekBar.setUserCanSetProgress(owner.canUserSeek());
                owner.seekBar.setOnSeekBarChangeListener(seekListener);
            }
        } else {
            owner.controlsView.setAlpha(1f);
            owner.progressView.setAlpha(0.4f);
            if (AppManager.bootstrap.getFeatures().isSeekEnabled()) {
                owner.seekBar.setOnSeekBarChangeListener(null);
            }
        }
    }
}

/*
 * Forwards seek bar moves made by the user to the host's seek preview. Each such move counts as
 * user interaction. When preview data exists and its state is ready, positions within the bar's
 * max are sent to the VisualSeekController.
 */
package com.symerex.client.connect.tv.playback;

import android.widget.SeekBar;

import seekpreview.VisualSeekController;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FocusChangeListener focusListener;

    public SeekBarListener(FocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code rather than by the user is ignored, so it neither counts as
        // interaction nor moves the preview.
        if (fromUser) {
            FocusChangeListener listener = this.focusListener;
            PlaybackSeekHost host = listener.owner;

            host.onUserInteraction();
            PlaybackSeekHost owner = listener.owner;
            if (owner.seekPreviewData != null) {
                if (!owner.seekPreviewState.isReady()) return;

                // Progress above getMax is dropped. When the preview client is absent, nothing is
                // sent either.
                if (progress > owner.seekBar.getMax()) return;

                VisualSeekController seekPreviewClient = owner.seekPreviewClient;
                if (seekPreviewClient == null) return;

                seekPreviewClient.onSeekPosition(progress);
            }
        }
    }
}

package com.symerex.visualseek;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The seek preview of a player: the thumbnail frame shown over a seek bar while seeking, with the
 * time of the position. The layout values are measured once and kept.
 */
public final class SeekPreviewView {
    public final SeekBar seekBar;
    /** The frame holding the thumbnail and time; null when the layout has no preview. */
    public final View previewFrame;
    public final SimpleDraweeView imageView;
    public final TextView timeText;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final VisualSeek visualSeek;
    public final boolean previewEnabled;
    /** Preview positions are floored to this step (seconds). */
    public final int positionStep;

    /** The position being previewed. */
    public int position;
    public LinearLayout.LayoutParams previewLayoutParams;
    public int previewWidth;
    public int seekBarPaddingLeft = -1;
    public int seekBarPaddingRight = -1;
    public Rect thumbBounds;
    public int thumbCenterX;

    public SeekPreviewView(SeekBar seekBar, View previewFrame, SimpleDraweeView imageView, TextView timeText,
                           VisualSeek visualSeek, boolean previewEnabled, int positionStep) {
        this.seekBar = seekBar;
        this.previewFrame = previewFrame;
        this.imageView = imageView;
        this.timeText = timeText;
        this.visualSeek = visualSeek;
        this.previewEnabled = previewEnabled;
        this.positionStep = positionStep > 0 ? positionStep : 1;
    }

    /** Shows the preview frame with its current image, on the UI thread. */
    public void updatePreview() {
        if (previewFrame == null) {
            return;
        }
        uiHandler.post(() -> {
            if (previewEnabled && previewFrame.getVisibility() != View.VISIBLE) {
                previewFrame.setVisibility(View.VISIBLE);
            }
            previewFrame.invalidate();
        });
    }
}

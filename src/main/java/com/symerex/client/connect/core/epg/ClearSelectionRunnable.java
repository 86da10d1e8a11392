package com.symerex.client.connect.core.epg;

/**
 * Runs after the inline preview of the guide closed: the guide no longer restores a preview, the
 * focus may move again, and the rows are laid out without the preview.
 */
public final class ClearSelectionRunnable implements Runnable {

    public final EpgContentView contentView;

    public ClearSelectionRunnable(EpgContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void run() {
        contentView.inlineState = false;
        contentView.focusLocked = false;
        contentView.requestLayout();
    }
}

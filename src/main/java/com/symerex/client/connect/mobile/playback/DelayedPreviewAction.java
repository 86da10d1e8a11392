package com.symerex.client.connect.mobile.playback;

import app.tv.screens.RowsGridFragment;

/**
 * Work on a screen posted to run a moment later; {@link #kind} selects which:
 * 1 = the rows of the menu's grid changed (a row was added): the selected row is selected again,
 * so its selection listeners (the card preview among them) see the current card. With
 * {@link #onlyChannels} this is done only while the main (channel) row, row 0, is selected.
 */
public final class DelayedPreviewAction implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean onlyChannels;

    public DelayedPreviewAction(int kind, Object target, boolean onlyChannels) {
        this.kind = kind;
        this.target = target;
        this.onlyChannels = onlyChannels;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                RowsGridFragment fragment = (RowsGridFragment) target;
                // A screen closed in the meantime has no grid to select in.
                if (fragment == null || fragment.getView() == null || fragment.getAdapter() == null) {
                    return;
                }
                int selected = Math.max(fragment.getSelectedPosition(), 0);
                if (onlyChannels && selected != 0) {
                    return;
                }
                fragment.setSelectedPosition(selected, false);
                return;
            }
            default:
                throw new IllegalStateException("Unknown delayed action " + kind);
        }
    }
}

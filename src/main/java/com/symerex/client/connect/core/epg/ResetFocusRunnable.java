package com.symerex.client.connect.core.epg;

/**
 * Places the live indicator of the time area again once the timeline has been laid out at its
 * new position (see {@link EpgTimelineView#resetFocus()}).
 */
final class ResetFocusRunnable implements Runnable {
    final EpgTimelineView view;

    ResetFocusRunnable(EpgTimelineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.resetFocus();
    }
}

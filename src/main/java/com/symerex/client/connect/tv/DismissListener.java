/*
 * Dismiss listener that reopens the channel item's menu after a dialog closes. It acts only when
 * built with reopenMenu true and when the item reports its menu ready through isMenuReady(true).
 */
package com.symerex.client.connect.tv;

import android.content.DialogInterface;

/**
 * Reopens the menu on dismiss when requested.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final boolean reopenMenu;
    public final TvController dialog;

    /** Constructor */
    public DismissListener(TvController fragmentDialog, boolean isReopenMenu) {
        dialog = fragmentDialog;
        reopenMenu = isReopenMenu;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (reopenMenu) {
            // The channel item is read from the controller when the dialog is dismissed, not when
            // the listener is built.
            ChannelItem channelItem2 = dialog.getChannelItem();
            if (channelItem2
                    .isMenuReady(true)) {
                channelItem2.openMenu();
            }
        } else {
            boolean firstLaunch = TvController.firstLaunch;
        }
    }
}

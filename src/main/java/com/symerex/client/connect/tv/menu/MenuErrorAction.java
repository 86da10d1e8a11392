/*
 * Handles error values for the nav menu. Type 0 treats the value as a Throwable from loading
 * recently watched content: it removes the recents row and logs the message. Any other type
 * refreshes the first menu row.
 */
package com.symerex.client.connect.tv.menu;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.notification.NotificationHelper;

public final class MenuErrorAction implements rx.functions.Action1<Object> {
    public final NavMenuFragment owner;

    public final int type;

    public MenuErrorAction(NavMenuFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void call(Object data) {
        switch (type) {
            case 0:
                Throwable t = (Throwable) data;
                onLoadContentError(t);
                break;
            default:
                // The cast still runs, so a value of another kind fails here before the refresh.
                NotificationHelper.NotificationState state = (NotificationHelper.NotificationState) data;
                onQuotaUpdated();
                break;
        }
    }

    /**
     * Remove the Recently watched section if error loading content.
     *
     * @param t {@link Throwable}.
     */
    @SuppressWarnings("all")
    private void onLoadContentError(Throwable t) {
        owner.removeRecentsRow();
        Logger2.getInstance().error("c", "Error while fetching recently watched content {}", t.getMessage());
    }

    /**
     * Refreshes the first row when the notification state changes.
     */
    protected void onQuotaUpdated() {
        // The range (0, 1) means only the row at index 0 is rebound.
        owner.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }
}

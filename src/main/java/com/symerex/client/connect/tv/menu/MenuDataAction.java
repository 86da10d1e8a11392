/*
 * Sends values from an Rx stream to a NavMenuFragment. A type of 0 treats the value as a list of
 * content for the recently watched row. Any other type treats it as recording quota info. The
 * recents path first syncs the Watch Next row. It then removes, creates or diff-updates the
 * recents row in the owner's adapters, and always ends with owner.handleRecentsFlow(). The quota
 * path refreshes the first menu row only when the quota type has changed.
 */
package com.symerex.client.connect.tv.menu;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.HeaderItem;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingQuotaInfo;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;
import app.util.CoreUtils;
import com.symerex.client.connect.tv.modules.ContentDiffCallback;

import java.util.List;

public final class MenuDataAction implements rx.functions.Action1<Object> {
    public final NavMenuFragment owner;

    public final int type;

    public MenuDataAction(NavMenuFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void call(Object data) {
        // The casts below are unchecked, so a value of the wrong kind for the configured type
        // fails with ClassCastException.
        switch (type) {
            case 0:
                List<ContentData> content = (List<ContentData>) data;
                onRecentlyWatchedContentLoaded(content);
                break;
            default:
                RecordingQuotaInfo quotaInfo = (RecordingQuotaInfo) data;
                onQuotaUpdated(quotaInfo);
                break;
        }
    }

    /**
     * Callback to render items for Recently Watched row.
     *
     * @param content List of Content Data.
     */
    @SuppressWarnings("all")
    private void onRecentlyWatchedContentLoaded(List<ContentData> content) {
        // The Android TV Watch Next row shows the same items.
        com.symerex.client.connect.tv.android.WatchNextController.sync(AppManager.getContext(), content);
        if (content.isEmpty()) {
            owner.removeRecentsRow();
        } else {
            // An empty adapter means the row is being filled for the first time: items are added,
            // the row is built if needed and a delayed preview is scheduled. A populated adapter
            // is instead updated in place.
            if (owner.recentsAdapter.size() == 0) {
                owner.recentsAdapter.addAll(0, content);
                // A row kept from an earlier load is reused. A new row is built and inserted only
                // when none exists or it has no header. Index 1 places it directly after the first
                // row.
                if (owner.recentsRow == null || owner.recentsRow.getHeaderItem() == null) {
                    String listHeaderTitle = ((AppComponent) AppManager.dependencies).getStringProvider()
                            .getString(R.string.recently_watched_title_text);
                    owner.recentsRow = new ListRow(
                            new HeaderItem(0, listHeaderTitle), owner.recentsAdapter);
                    owner.rowsAdapter.add(1, owner.recentsRow);
                }
                owner.navMenuController.showPreviewDelayed(owner.rowsAdapter, owner.browseFragment, false);
            } else if (StringUtils.hasContent(content)) {
                // The new list is diffed against the current items with ContentDiffCallback, so
                // only changed cards are rebound.
                owner.recentsAdapter.setItems(content, new ContentDiffCallback());
            }
        }
        // Runs on every path, including the empty one that just removed the row.
        owner.handleRecentsFlow();
    }

    /**
     * Processes the data of quota states.
     *
     * @param quotaInfo object.
     */
    protected void onQuotaUpdated(RecordingQuotaInfo quotaInfo) {
        // Quota types are compared with != and nothing is redrawn when they match. The range (0,
        // 1) limits the refresh to the row at index 0.
        if (quotaInfo.quotaType != quotaInfo.previousQuotaType) {
            Logger2.getInstance().debug("c", "Update menu with quota type: " + quotaInfo.quotaType);
            owner.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }
}

/*
 * Applies the result of a channel load to the guide fragment. In mode 0 the value is the list of
 * loaded rows: it publishes their channels to the fragment's listener, replaces the row adapter's
 * items, and picks where focus goes. It then marks the rows for restore on the next layout, points
 * the loader back at the fragment and subscribes to recordings. In any other mode the value is a
 * failure, which is logged before recordings are subscribed all the same.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import analytics.Analytics;
import actions.ActionCallback;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.StringUtils;
import app.core.AppComponent;

import java.util.ArrayList;
import java.util.List;

public final class ChannelsLoadCallback implements ActionCallback {
    public final EpgFragment owner;
    /**
     * 0 means the value passed to call is a List of ChannelRow; any other number means it is a
     * Throwable.
     */
    public final int mode;

    public ChannelsLoadCallback(final EpgFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void call(Object value) {
        switch (mode) {
            case 0: {
                final List<ChannelRow> data = (List<ChannelRow>) value;
                if (owner.listener != null) {
                    // Presized to the row count; channels keep the order of their rows.
                    final List<EpgChannel> channels = new ArrayList<EpgChannel>(data.size());
                    for (ChannelRow row : data) {
                        channels.add(row.channel);
                    }
                    owner.listener.onChannelsLoaded(channels);
                }
                final EpgFocusController channelAdapter = ((EpgContentView) owner.contentView).rowAdapter;
                final ArrayList localItems = channelAdapter.items;
                // The list is refilled in place, so the adapter keeps its own list instance; data
                // must not be null here.
                localItems.clear();
                localItems.addAll(data);
                channelAdapter.notifyDataSetChanged();
                owner.separator.setVisibility(View.VISIBLE);

                ((AppComponent) AppManager.dependencies).getAnalytics();
                Analytics.Tracker.report();
                // Only one branch runs and the checked flag is cleared, so it applies to a single
                // load; initialized wins over refreshRequested when both are set.
                if (owner.initialized) {
                    owner.initialized = false;
                    owner.showChannels(data, false);
                }
                // Handle scroll logic after a refresh has been executed
                else if (owner.refreshRequested) {
                    owner.refreshRequested = false;
                    owner.showChannels(data, true);
                } else if (!((EpgContentView) owner.contentView).scrollToChannelId()) {
                    Logger2.getInstance().debug("Favorites", "Focus on first channel");
                    if (StringUtils.hasItems(data)){
                        owner.showChannel(data.get(0).getChannelId());
                    }
                }

                // The next layout tells the new model which rows are on screen, whichever way focus went.
                ((EpgContentView) owner.contentView).pendingRestore = true;
                // The holder is pointed at the fragment before it is handed to the delegate.
                owner.loader.listenerHolder.listener = owner;
                owner.loader.delegate.setListener(owner.loader.listenerHolder);
                owner.subscribeRecordings();
                return;
            }
            default:
                final Throwable arg1 = (Throwable) value;
                Logger2.getInstance().error("k0", arg1.getMessage());
                owner.subscribeRecordings();
                return;
        }
    }
}

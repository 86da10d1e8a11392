/*
 * Rx predicate that passes every value until the app lifecycle state holds a true
 * quickChannelChangeInfoShown flag. A missing flag counts as not shown.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.lifecycle.AppLifecycleState;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Lets values pass until the quick channel change info has been shown.
 */
public final class QuickChannelChangeFilter implements Predicate {

    public final TvController.ChannelChangeTimer parent;

    /** Constructor */
    public QuickChannelChangeFilter(TvController.ChannelChangeTimer channelChangeTimer) {
        parent = channelChangeTimer;
    }

    @Override
    public final boolean test(Object number) {
        parent.tvController.lifecycleHelper.getClass();
        Object shown1 = AppLifecycleState.getInstance().values
                .get("quickChannelChangeInfoShown");
        // Example: an absent or false flag gives true, so the value passes; a true flag gives
        // false, so the value is dropped.
        return !(shown1 != null && (Boolean) shown1);
    }
}

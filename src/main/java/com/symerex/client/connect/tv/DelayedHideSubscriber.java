/*
 * Single subscriber that hides its channel item when the single succeeds, then unsubscribes; on
 * error it only unsubscribes and leaves the item shown.
 */
package com.symerex.client.connect.tv;

import rx.SingleSubscriber;

/**
 * DelayedHideSubscriber hides the channel item once the timer fires.
 */
public final class DelayedHideSubscriber extends SingleSubscriber {

    public final ChannelItem target;

    public DelayedHideSubscriber(ChannelItem channelItem) {
        target = channelItem;
    }

    @Override
    public final void onSuccess(Object timestamp) {
        target.hide();
        // Releases the subscription once the single value has been handled.
        unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        unsubscribe();
    }
}

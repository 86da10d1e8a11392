/*
 * Walks a channel search forward one numbered batch at a time. Each batch's result arrives in call
 * as an EpgChannel or null. A channel ends the search, and null asks ChannelSelector.loadBatch for
 * the next batch with the same list and scheduler.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.Logger2;

import java.util.List;

import functions.ErrorTranslator;

public final class BatchContinuation implements ErrorTranslator {

    public final int batchIndex;

    public final List items;

    public final rx.Scheduler subscriber;

    public BatchContinuation(int batchIndex, List items, rx.Scheduler subscriber) {
        this.batchIndex = batchIndex;
        this.items = items;
        this.subscriber = subscriber;
    }

    @Override
    public final Object call(Object rtn) {
        EpgChannel selectedChannel = (EpgChannel) rtn;

        Logger2 logger2 = Logger2.getInstance();
        logger2.debug("i", "Batch #{}", new Object[]{batchIndex});

        // Null means this batch held no match, so the next index is tried: an empty batch 2 leads
        // to loadBatch(3, items, subscriber).
        if (selectedChannel == null) {
            return ChannelSelector.loadBatch(batchIndex + 1, items, subscriber);
        } else {
            return rx.Single.just(selectedChannel);
        }
    }
}

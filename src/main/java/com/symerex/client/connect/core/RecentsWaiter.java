/*
 * A Completable body that, while recents posts are pending, blocks the subscribing thread for up
 * to five seconds on a fresh latch, then completes.
 */
package com.symerex.client.connect.core;

import com.symerex.client.connect.core.log.Logger2;

import rx.CompletableSubscriber;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class RecentsWaiter implements rx.Completable.OnSubscribe {
    
    @Override
    public void call(CompletableSubscriber o) {
        CompletableSubscriber voidSubscriber = (CompletableSubscriber) o;
        // With no pending posts it completes at once, without creating a latch.
        if (RecentsHelper.pendingRecentsCount > 0) {
            RecentsHelper.recentsLatch = new CountDownLatch(1);
            Logger2.getInstance().debug("y", "waitForRecentsEventToFinish, Pending RecentsEvents");
            try {
                // A timeout or an interrupt is only logged; the subscriber completes in every
                // case.
                boolean countedDown = RecentsHelper.recentsLatch.await(5L, TimeUnit.SECONDS);
                if (!countedDown) {
                    Logger2.getInstance().warn("y", "Timed out waiting for recents event to finish");
                }
            } catch (InterruptedException exception) {
                Logger2.getInstance().warn("y", "waitForRecentsEventToFinish, Interrupted thread {}", exception.getMessage());
            }
        }
        Logger2.getInstance().debug("y", "waitForRecentsEventToFinish, Done.");
        voidSubscriber.onCompleted();
    }
}

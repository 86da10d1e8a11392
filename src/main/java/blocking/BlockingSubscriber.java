package blocking;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link LatchSubscriber} under the name the playback callbacks use: the result of a Single goes
 * into value or error, and either one releases the latch the calling thread waits on.
 */
public final class BlockingSubscriber extends LatchSubscriber {

    public BlockingSubscriber(AtomicReference value, CountDownLatch latch, AtomicReference error) {
        super(value, latch, error);
    }
}

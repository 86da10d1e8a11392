package blocking;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import rx.SingleSubscriber;

/**
 * Receives one result of a Single for a thread that blocks on a latch: the value goes into value,
 * an error into error, and either one releases the latch.
 */
public class LatchSubscriber extends SingleSubscriber<Object> {
    public final AtomicReference<Object> value;
    public final CountDownLatch latch;
    public final AtomicReference<Object> error;

    public LatchSubscriber(AtomicReference value, CountDownLatch latch, AtomicReference error) {
        this.value = value;
        this.latch = latch;
        this.error = error;
    }

    @Override
    public void onSuccess(Object result) {
        value.set(result);
        latch.countDown();
    }

    @Override
    public void onError(Throwable throwable) {
        error.set(throwable);
        latch.countDown();
    }
}

/*
 * Wraps a Subscriber to enforce its contract. At most one terminal event reaches actual, onNext
 * after termination is dropped, and each termination is followed by unsubscribe(). Because
 * super(actualSubscriber) shares actual's subscription list, that unsubscribe also releases
 * actual's resources. Non-fatal exceptions thrown by actual are reported to RxJavaHooks and
 * rethrown wrapped in rx exception types.
 */
package rx.wrappers;

import java.util.Arrays;

import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;

import rx.Subscriber;

import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.UnsubscribeFailedException;

public final class SafeSubscriber<T> extends Subscriber<T> {
    public final Subscriber<? super T> actual;

    /** Indicates a terminal state reached either via onError or onCompleted. */
    public boolean done;

    public SafeSubscriber(Subscriber<? super T> actualSubscriber) {
        super(actualSubscriber);
        this.actual = actualSubscriber;
    }

    @Override
    public final void onCompleted() {
        if (!done) {
            done = true;
            try {
                actual.onCompleted();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaHooks.onError(e);
                throw new OnCompletedFailedException(e.getMessage(), e);
            } finally {
                try {
                    // A throw from unsubscribe in this finally block replaces any
                    // OnCompletedFailedException thrown above; both throwables were already
                    // reported to RxJavaHooks.
                    unsubscribe();
                } catch (Throwable e) {
                    RxJavaHooks.onError(e);
                    throw new UnsubscribeFailedException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        // Fatal errors are rethrown before done is checked, so they never reach actual and do not
        // mark termination.
        Exceptions.throwIfFatal(e);

        if (!done) {
            done = true;
            RxJavaPlugins.getInstance().getErrorHandler().getClass();

            try {
                actual.onError(e);
            } catch (OnErrorNotImplementedException e2) {
                try {
                    unsubscribe();
                } catch (Throwable unsubscribeException) {
                    RxJavaHooks.onError(unsubscribeException);
                    throw new OnErrorNotImplementedException(new CompositeException(Arrays.asList(e, unsubscribeException)));
                }
                throw e2;
            } catch (Throwable e2) {
                RxJavaHooks.onError(e2);
                try {
                    unsubscribe();
                } catch (Throwable unsubscribeException) {
                    RxJavaHooks.onError(unsubscribeException);
                    throw new OnErrorFailedException(
                            "Error occurred when trying to propagate error to Observer.onError and during unsubscription.",
                            new CompositeException(Arrays.asList(e, e2, unsubscribeException)));
                }
                throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError", new CompositeException(Arrays.asList(e, e2)));
            }

            try {
                unsubscribe();
            } catch (Throwable unsubscribeException) {
                RxJavaHooks.onError(unsubscribeException);
                throw new OnErrorFailedException(unsubscribeException);
            }
        }
    }

    @Override
    public final void onNext(T args) {
        try {
            // A throw from actual.onNext is caught here and passed to Exceptions.throwOrReport together with this
            // subscriber.
            if (!done) {
                actual.onNext(args);
            }
        } catch (Throwable e) {
            // throwOrReport rethrows fatal errors and otherwise calls this.onError, so a failing
            // onNext terminates the stream and unsubscribes.
            Exceptions.throwOrReport(e, this);
        }
    }
}

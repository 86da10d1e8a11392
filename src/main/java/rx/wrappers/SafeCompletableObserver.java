/*
 * Wraps a CompletableSubscriber so it sees at most one terminal event and any exception it throws
 * comes back wrapped. The done flag is set before each downstream call, so repeat completions are
 * dropped and late errors go to RxJavaHooks. onSubscribe passes this wrapper down, so the
 * downstream's unsubscribe and isUnsubscribed calls reach the stored upstream Subscription.
 */
package rx.wrappers;

import rx.plugins.RxJavaHooks;

import rx.Subscription;
import rx.CompletableSubscriber;

import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;

public final class SafeCompletableObserver implements CompletableSubscriber, Subscription {
    public final CompletableSubscriber downstream;

    public boolean done;
    
    /**
     * Null until onSubscribe runs; isUnsubscribed and unsubscribe dereference it, so they are only
     * valid after that call.
     */
    public Subscription subscription;
    
    public SafeCompletableObserver(CompletableSubscriber actual) {
        this.downstream = actual;
    }
    
    @Override
    public final boolean isUnsubscribed() {
        return done || subscription.isUnsubscribed();
    }
    
    @Override
    public final void onCompleted() {
        // once terminated, no further completion notification is sent
        if (done) {
            return;
        }

        done = true;

        try {
            downstream.onCompleted();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            throw new OnCompletedFailedException(e);
        }
    }


    @Override
    public final void onError(Throwable e) {
        if (done) {
            // An error arriving after termination goes to RxJavaHooks.onError instead of the downstream.
            RxJavaHooks.onError(e);
            return;
        }

        done = true;
        try {
            downstream.onError(e);
        } catch (Throwable e2) {
            Exceptions.throwIfFatal(e2);
            // The CompositeException keeps both the original error and the downstream's throw.
            throw new OnErrorFailedException(new CompositeException(e, e2));
        }
    }


    @Override
    public final void onSubscribe(Subscription d) {
        try {
            this.subscription = d;
            
            downstream.onSubscribe(this);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // If downstream.onSubscribe throws, the upstream is cancelled and the throw goes to
            // onError. onError delivers it downstream unless the stream has already ended.
            d.unsubscribe();
            onError(ex);
        }
    }
    
    @Override
    public final void unsubscribe() {
        subscription.unsubscribe();
    }
}

package rx.wrappers;

import hooks.ErrorReporter;

import reactive.SearchScheduler;
import reactive.Subscriber;

import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;

/**
 * Guarantees the downstream gets at most one terminal event. A throw from the downstream is
 * rethrown inside a wrapper exception.
 */
public final class SafeCompletableObserver implements Subscriber, SearchScheduler {
    public final Subscriber downstream;

    public boolean done;
    
    public SearchScheduler subscription;
    
    public SafeCompletableObserver(Subscriber actual) {
        this.downstream = actual;
    }
    
    @Override
    public final boolean isUnsubscribed() {
        // Unless done is set, this reads subscription, which is null until onSubscribe runs.
        return done || subscription.isUnsubscribed();
    }
    
    @Override
    public final void onCompleted() {
        // once terminated, no further completion notification is sent
        if (done) {
            return;
        }

        // done is set before delegating, so a reentrant terminal call from the downstream is
        // ignored.
        done = true;

        try {
            downstream.onCompleted();
        } catch (Throwable e) {
            androidx.leanback.transition.c_2.A0(e);
            throw new OnCompletedFailedException(e);
        }
    }


    @Override
    public final void onError(Throwable e) {
        if (done) {
            // An error arriving after termination goes to ErrorReporter instead of the downstream.
            ErrorReporter.report(e);
            return;
        }

        done = true;
        try {
            downstream.onError(e);
        } catch (Throwable e2) {
            androidx.leanback.transition.c_2.A0(e2);
            throw new OnErrorFailedException(new CompositeException(e, e2));
        }
    }


    @Override
    public final void onSubscribe(SearchScheduler d) {
        try {
            this.subscription = d;
            
            downstream.onSubscribe(this);
        } catch (Throwable ex) {
            androidx.leanback.transition.c_2.A0(ex);
            // If the downstream's onSubscribe throws, upstream is cancelled and the throwable
            // becomes this wrapper's single onError.
            d.unsubscribe();
            onError(ex);
        }
    }
    
    @Override
    public final void unsubscribe() {
        subscription.unsubscribe();
    }
}

package com.symerex.client.connect.core.util;

import callbacks.IndexedCallback;
import com.symerex.client.connect.core.TaggedRunnable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.core.Completable;
import rxschedulers.RxSchedulers;

/**
 * Represents a periodic job.
 */
public abstract class PeriodicRefresher
{
    public static final int INITIAL_STATE = 0;
    public CallbackCompletableObserver subscription;
    public boolean inProgress;

    /**
     * Disposes the pending subscription, if any.
     */
    public final void dispose()
    {
        // With no subscription, inProgress is left as it is.
        if (subscription != null)
        {
            DisposableHelper.dispose(subscription);
            subscription = null;
            inProgress = false;
        }
    }

    /**
     * Returns the period of the flow.
     */
    public abstract int getPeriod();

    /**
     * Returns the completable that performs the task (request) which needs to be executed periodically
     */
    public abstract Completable getObservable();

    /**
     * Decides from the current state of the child flow whether a new request needs to be triggered.
     * @param currentMinutes the current state of the child flow.
     * @return true if a new request needs to be triggered, false otherwise.
     */
    public boolean isDue(Integer currentMinutes)
    {
        // Unboxing throws NullPointerException if currentMinutes is null. Multiplying before
        // dividing keeps integer precision: a period of 60 gives a threshold of 40 and a period of
        // 10 gives 6, where 10 * (2 / 3) would give 0.
        return currentMinutes <= INITIAL_STATE || currentMinutes >= getPeriod() * 2 / 3;
    }

    /**
     * Subscribes for the request at time currentMinutes if it is due and none is in progress.
     * @param currentMinutes the current time in the flow in minutes.
     */
    public final void refreshIfDue(Integer currentMinutes)
    {
        // inProgress keeps a second request from starting while one is still pending.
        if (isDue(currentMinutes) && !inProgress)
        {
            inProgress = true;

            Completable completable = getObservable().subscribeOn(RxSchedulers.io);
            CallbackCompletableObserver observer = new CallbackCompletableObserver(new IndexedCallback(1), new TaggedRunnable(this, 5));
            completable.subscribe(observer);
            // Kept so dispose can cancel this request.
            subscription = observer;
        }
    }
}

/*
 * Lets several threads call onNext, onError and onCompleted while actual receives them one at a
 * time. Under the lock, a caller either claims the emitting flag and delivers the event itself, or
 * appends it to a NotificationQueue and returns when another thread is emitting. After its own
 * onNext, the emitting thread drains queued notifications until none remain and then releases the
 * flag. terminated is set as soon as a terminal event is accepted, even one still queued, so every
 * later call is dropped.
 */
package rx.wrappers;

import rx.Observer;

import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.internal.operators.NotificationLite;

public final class SerializedObserver<T> implements Observer<T> {
    
    public final Observer<? super T> actual;

    public boolean emitting;
    public NotificationQueue queue;
    
    /**
     * Volatile so the unlocked check at the top of each method sees a termination made by another
     * thread; each method checks again under the lock.
     */
    public volatile boolean terminated;
    
    public SerializedObserver(Observer<? super T> actual) {
        this.actual = actual;
    }
    
    @Override
    public final void onCompleted() {
        if (terminated) {
            return;
        }
        
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            // Another thread is delivering, so the completion is queued behind the values already
            // waiting, for that thread to deliver.
            if (emitting) {
                NotificationQueue q = queue;
                if (q == null) {
                    q = new NotificationQueue();
                    queue = q;
                }
                q.add(NotificationLite.completed());
                return;
            }
            emitting = true;
        }
        
        actual.onCompleted();
    }
    
    @Override
    public final void onError(Throwable e) {
        Exceptions.throwIfFatal(e);
        
        if (terminated) {
            return;
        }
        
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            if (emitting) {
                NotificationQueue q = queue;
                if (q == null) {
                    q = new NotificationQueue();
                    queue = q;
                }
                q.add(NotificationLite.error(e));
                return;
            }
            emitting = true;
        }
        
        actual.onError(e);
    }
    
    @Override
    public final void onNext(T value) {
        if (terminated) {
            return;
        }
        
        synchronized (this) {
            if (terminated) {
                return;
            }
            
            if (emitting) {
                NotificationQueue q = queue;
                if (q == null) {
                    q = new NotificationQueue();
                    queue = q;
                }
                // a null value is queued as a sentinel
                if (value == null) {
                    // Queued items are stored raw, and the drain treats a null slot as the end of
                    // the array, so a null value has to become the sentinel to survive the queue.
                    value = (T) NotificationLite.next(null);
                } else {
                    Object completedSentinel = NotificationLite.completed();
                }
                q.add(value);
                return;
            }
            
            emitting = true;
        }
        try {
            actual.onNext(value);
        } catch (Throwable e) {
            // A throw from actual.onNext terminates this observer and leaves the queue undrained.
            // The throwable goes to Exceptions.throwOrReport with actual and the value.
            terminated = true;
            Exceptions.throwOrReport(e, actual, value);
            return;
        }
        // drain notifications queued by other threads while this one was emitting
        for (;;) {
            NotificationQueue q;
            synchronized (this) {
                // The whole queue is detached under the lock, so threads arriving during delivery
                // start a new one that the next pass picks up. emitting goes back to false only
                // when no queue is waiting.
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            Object[] array = q.items;
            for (Object o : array) {
                if (o == null) {
                    break;
                }
                try {
                    // accept returns true for a completion or error notification, after which
                    // nothing more is delivered.
                    if (NotificationLite.accept(actual, o)) {
                        terminated = true;
                        return;
                    }
                } catch (Throwable e) {
                    terminated = true;
                    Exceptions.throwIfFatal(e);
                    actual.onError(OnErrorThrowable.addValueAsLastCause(e, value));
                    return;
                }
            }
        }
    }
    
    /**
     * Filled only while the SerializedObserver lock is held, and read only after being detached
     * from the observer.
     */
    public static final class NotificationQueue {
        public Object[] items;
        public int size;
        
        public final void add(Object o) {
            int s = size;
            Object[] arr = items;
            if (arr == null) {
                arr = new Object[16];
                items = arr;
            } else if (s == arr.length) {
                // Grows by a quarter when full: 16 slots become 20, then 25, then 31.
                Object[] newArr = new Object[s + (s >> 2)];
                System.arraycopy(arr, 0, newArr, 0, s);
                
                arr = newArr;
                items = arr;
            }
            arr[s] = o;
            size = s + 1;
        }
    }
}

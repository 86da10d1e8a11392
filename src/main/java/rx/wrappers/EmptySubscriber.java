/*
 * Subscriber with no downstream whose events all go to Observers.empty(). In RxJava 1 that
 * observer ignores onNext and onCompleted and throws OnErrorNotImplementedException from onError.
 */
package rx.wrappers;

import rx.Observer;
import rx.Subscriber;
import rx.observers.Observers;

public final class EmptySubscriber extends Subscriber<Object> {
    public final Observer actual;

    /**
     * Has no downstream subscriber. Every event is forwarded to Observers.empty().
     */
    public EmptySubscriber() {
        super();
        actual = Observers.empty();
    }

    @Override
    public final void onCompleted() {
        actual.onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        actual.onError(e);
    }

    @Override
    public final void onNext(Object args) {
        actual.onNext(args);
    }
}

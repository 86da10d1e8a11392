/*
 * Forwards each onNext, onError and onCompleted unchanged to delegate. super(subscriber) makes it
 * share subscriber's subscription list in RxJava 1, so unsubscribing either one unsubscribes both.
 */
package rx.wrappers;

import rx.Subscriber;

public final class DelegatingSubscriber extends Subscriber<Object> {

    public final Subscriber delegate;

    public DelegatingSubscriber(Subscriber subscriber, Subscriber delegate) {
        super(subscriber);
        this.delegate = delegate;
    }

    @Override
    public final void onCompleted() {
        delegate.onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        delegate.onError(e);
    }

    @Override
    public final void onNext(Object t) {
        delegate.onNext(t);
    }

}

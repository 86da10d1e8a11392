package rx.wrappers;

import reactive.SubscriberBase;

public final class DelegatingSubscriber extends SubscriberBase<Object> {

    public final SubscriberBase delegate;

    /**
     * The base class is built from subscriber, but every event goes to delegate. The two may be
     * different objects.
     */
    public DelegatingSubscriber(SubscriberBase subscriber, SubscriberBase delegate) {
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

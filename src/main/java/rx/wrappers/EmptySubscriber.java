package rx.wrappers;

import reactive.EventObserver;
import reactive.SubscriberBase;

public final class EmptySubscriber extends SubscriberBase<Object> {
    public final EventObserver actual;

    /**
     * Has no downstream subscriber. Every event is forwarded to EmptyObserver.INSTANCE.
     */
    public EmptySubscriber() {
        super();
        actual = EmptyObserver.INSTANCE;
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

/*
 * Sends each event through a SerializedObserver around child, so concurrent calls reach child one
 * at a time. super(child, shareSubscriptions) decides whether this subscriber shares child's
 * subscription list.
 */
package rx.wrappers;

import rx.Subscriber;

public final class SerializedSubscriber<T> extends Subscriber<T> {
    public final SerializedObserver s;

    public SerializedSubscriber(Subscriber<? super T> child, boolean shareSubscriptions) {
        super(child, shareSubscriptions);
        this.s = new SerializedObserver<>(child);
    }

    @Override
    public final void onCompleted() {
        s.onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        s.onError(e);
    }

    @Override
    public final void onNext(T t) {
        s.onNext(t);
    }
}

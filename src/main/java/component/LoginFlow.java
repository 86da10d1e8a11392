package component;

import rx.Subscription;

/**
 * A sign-in through the TV provider: the service is polled until the user has finished signing in
 * on another device. The poll runs until {@link #stopPolling()}.
 */
public final class LoginFlow {

    private Subscription poll;

    /** Keeps the running poll; a poll kept before is stopped. */
    public synchronized void startPolling(Subscription poll) {
        stopPolling();
        this.poll = poll;
    }

    public synchronized void stopPolling() {
        if (poll != null) {
            poll.unsubscribe();
            poll = null;
        }
    }

    public synchronized boolean isPolling() {
        return poll != null && !poll.isUnsubscribed();
    }
}

package eas;

/**
 * Polls the emergency alert (EAS) service; {@link #pollDelay} is the wait in seconds before the
 * next poll, which the service's answers may change.
 */
public final class EasAlertPoller {

    public long pollDelay;

    public EasAlertPoller(long pollDelay) {
        this.pollDelay = pollDelay;
    }
}

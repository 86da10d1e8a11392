package app.installations;

/**
 * Callbacks given a persisted installation entry; RegistrationRunnable drops a handler once either
 * method returns true.
 */
public interface PersistedStatusHandler {
    boolean shouldHandle(com.google.firebase.installations.local.PersistedInstallationEntry persistedInstallationEntry);

    boolean onException(com.google.firebase.installations.local.PersistedInstallationEntry persistedInstallationEntry, Exception e);
}

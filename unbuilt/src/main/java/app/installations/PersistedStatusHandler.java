package app.installations;

public interface PersistedStatusHandler {
    boolean shouldHandle(com.google.firebase.installations.local.a_2 persistedInstallationEntry);

    /**
     * Returns whether the exception was handled; RegisteredStatusValidator always returns false.
     */
    boolean onException(com.google.firebase.installations.local.a_2 persistedInstallationEntry, Exception e);
}

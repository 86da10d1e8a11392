package app.installations;

import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.local.PersistedInstallation;

import java.io.IOException;

/**
 * Registers an entry that never registered or failed to, or refreshes its token, then reports
 * success or failure.
 */
public final class RegistrationRunnable implements Runnable {
    public final com.google.firebase.installations.a_2 firebaseInstallations;

    /**
     * When set, the auth token is refreshed even if it has not expired yet.
     */
    public final boolean isGenerateFidOperation;

    public RegistrationRunnable(com.google.firebase.installations.a_2 firebaseInstallations,
                                boolean isGenerateFidOperation) {
        this.firebaseInstallations = firebaseInstallations;
        this.isGenerateFidOperation = isGenerateFidOperation;
    }

    @Override
    public final void run() {
        Object lock = com.google.firebase.installations.a_2.k;
        com.google.firebase.installations.a_2 firebaseInstallations = this.firebaseInstallations;
        com.google.firebase.installations.local.a_2 prefs =
            firebaseInstallations.d();
        final com.google.firebase.installations.local.a_2 persistedInstallationEntry;
        try {
            // Unregistered or previously failed entries go through g(prefs); every other status
            // only gets a token refresh.
            if ((prefs.f() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR)
                || (prefs.f() == PersistedInstallation.RegistrationStatus.UNREGISTERED)) {
                persistedInstallationEntry = firebaseInstallations.g(prefs);
            } else {
                // Refresh only when forced or when the stored auth token is about to expire;
                // otherwise nothing needs to be done
                if (isGenerateFidOperation || TokenExpiryUtils.isExpired(prefs)) {
                    persistedInstallationEntry = firebaseInstallations.c(prefs);
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            // On an IOException the failure is reported against the original entry and nothing
            // further runs.
            firebaseInstallations.h(prefs, e);
            return;
        }
        // Runs for every new entry, including one with REGISTER_ERROR, before any outcome is
        // reported.
        firebaseInstallations.c.a(persistedInstallationEntry);
        if (persistedInstallationEntry.f() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR) {
            firebaseInstallations.h(
                persistedInstallationEntry, new FirebaseInstallationsException());
            return;
        }
        // When h() is true the entry is reported as a failure, never as a success.
        if (persistedInstallationEntry.h()) {
            firebaseInstallations.h(
                persistedInstallationEntry, new IOException("cleared fid due to auth error"));
        } else {
            firebaseInstallations.i(persistedInstallationEntry);
        }
    }
}

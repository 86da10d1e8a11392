package app.installations;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Registers an entry that never registered or failed to, or refreshes its token, then reports
 * success or failure.
 */
public final class RegistrationRunnable implements Runnable {
    public final FirebaseInstallations firebaseInstallations;

    /**
     * The installation entry store of the default Firebase app, read and written through its public API.
     */
    public final PersistedInstallation persistedInstallation;

    /**
     * Handlers told of the outcome; each one that reports it handled the outcome is dropped.
     */
    public final List<PersistedStatusHandler> listeners = new ArrayList<>();

    /**
     * When set, the auth token is refreshed even if it has not expired yet.
     */
    public final boolean isGenerateFidOperation;

    public RegistrationRunnable(FirebaseInstallations firebaseInstallations,
                                boolean isGenerateFidOperation) {
        this.firebaseInstallations = firebaseInstallations;
        this.isGenerateFidOperation = isGenerateFidOperation;
        this.persistedInstallation = new PersistedInstallation(FirebaseApp.getInstance());
    }

    /**
     * Runs the registration or token refresh through the public FirebaseInstallations API and
     * returns the entry it stored; a failure of the call is reported as an IOException.
     */
    private PersistedInstallationEntry fetchFromServer(boolean forceRefresh) throws IOException {
        try {
            Tasks.await(firebaseInstallations.getToken(forceRefresh));
        } catch (ExecutionException e) {
            throw new IOException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return persistedInstallation.readPersistedInstallationEntryValue();
    }

    private void triggerOnException(PersistedInstallationEntry entry, Exception e) {
        synchronized (listeners) {
            Iterator<PersistedStatusHandler> it = listeners.iterator();
            while (it.hasNext()) {
                if (it.next().onException(entry, e)) {
                    it.remove();
                }
            }
        }
    }

    private void triggerOnStateReached(PersistedInstallationEntry entry) {
        synchronized (listeners) {
            Iterator<PersistedStatusHandler> it = listeners.iterator();
            while (it.hasNext()) {
                if (it.next().shouldHandle(entry)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public final void run() {
        FirebaseInstallations firebaseInstallations = this.firebaseInstallations;
        PersistedInstallationEntry prefs =
            persistedInstallation.readPersistedInstallationEntryValue();
        final PersistedInstallationEntry persistedInstallationEntry;
        try {
            // Unregistered or previously failed entries go through g(prefs); every other status
            // only gets a token refresh.
            if ((prefs.getRegistrationStatus() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR)
                || (prefs.getRegistrationStatus() == PersistedInstallation.RegistrationStatus.UNREGISTERED)) {
                persistedInstallationEntry = fetchFromServer(false);
            } else {
                // Refresh only when forced or when the stored auth token is about to expire;
                // otherwise nothing needs to be done
                if (isGenerateFidOperation || TokenExpiryUtils.isExpired(prefs)) {
                    persistedInstallationEntry = fetchFromServer(true);
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            // On an IOException the failure is reported against the original entry and nothing
            // further runs.
            triggerOnException(prefs, e);
            return;
        }
        // Runs for every new entry, including one with REGISTER_ERROR, before any outcome is
        // reported.
        persistedInstallation.insertOrUpdatePersistedInstallationEntry(persistedInstallationEntry);
        if (persistedInstallationEntry.getRegistrationStatus() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR) {
            triggerOnException(
                persistedInstallationEntry, new FirebaseInstallationsException(FirebaseInstallationsException.Status.BAD_CONFIG));
            return;
        }
        // When h() is true the entry is reported as a failure, never as a success.
        if (persistedInstallationEntry.isNotGenerated()) {
            triggerOnException(
                persistedInstallationEntry, new IOException("cleared fid due to auth error"));
        } else {
            triggerOnStateReached(persistedInstallationEntry);
        }
    }
}

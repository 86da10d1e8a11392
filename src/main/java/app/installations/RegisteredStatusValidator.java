/*
 * Completes a String task with the installation id once a stored entry has one of three
 * registration statuses, and then reports itself done so RegistrationRunnable drops it. Failures
 * are never claimed, so the handler stays registered after an exception.
 */
package app.installations;

import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public final class RegisteredStatusValidator implements PersistedStatusHandler {
    public final com.google.android.gms.tasks.TaskCompletionSource<String> resultSource;

    public RegisteredStatusValidator(com.google.android.gms.tasks.TaskCompletionSource<String> resultSource) {
        this.resultSource = resultSource;
    }

    @Override
    public final boolean shouldHandle(PersistedInstallationEntry persistedInstallationEntry) {
        // trySetResult leaves an already completed task unchanged, so a second matching entry
        // cannot overwrite the first id.
        if ((persistedInstallationEntry.getRegistrationStatus() == PersistedInstallation.RegistrationStatus.UNREGISTERED) || (persistedInstallationEntry.getRegistrationStatus() == PersistedInstallation.RegistrationStatus.REGISTERED) || (persistedInstallationEntry.getRegistrationStatus() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR)) {
            resultSource.trySetResult(persistedInstallationEntry.getFirebaseInstallationId());
            return true;
        }
        return false;
    }

    @Override
    public final boolean onException(PersistedInstallationEntry persistedInstallationEntry, Exception e) {
        return false;
    }
}

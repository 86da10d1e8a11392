package app.installations;

import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.a_2;

public final class RegisteredStatusValidator implements PersistedStatusHandler {
    public final d5.i_2<String> resultSource;

    public RegisteredStatusValidator(d5.i_2<String> resultSource) {
        this.resultSource = resultSource;
    }

    @Override
    public final boolean shouldHandle(a_2 persistedInstallationEntry) {
        // Only UNREGISTERED, REGISTERED and REGISTER_ERROR are taken; any other status returns
        // false and leaves resultSource untouched.
        if ((persistedInstallationEntry.f() == PersistedInstallation.RegistrationStatus.UNREGISTERED) || (persistedInstallationEntry.f() == PersistedInstallation.RegistrationStatus.REGISTERED) || (persistedInstallationEntry.f() == PersistedInstallation.RegistrationStatus.REGISTER_ERROR)) {
            resultSource.d(persistedInstallationEntry.b);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onException(a_2 persistedInstallationEntry, Exception e) {
        return false;
    }
}

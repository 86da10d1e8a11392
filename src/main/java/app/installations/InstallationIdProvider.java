package app.installations;

import com.google.android.gms.tasks.Task;

/**
 * Source of the installation ID and auth token, each returned as t_2.
 */
public interface InstallationIdProvider {
    /**
     * returns unique identifier for an application installed on a particular device
     */
    Task<String> getId();

    /**
     * returns authorization token
     */
    Task<TokenResult> getAuthToken();
}

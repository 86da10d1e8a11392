package app.installations;

import d5.t_2;

/**
 * Source of the installation ID and auth token, each returned as t_2.
 */
public interface InstallationIdProvider {
    /**
     * returns unique identifier for an application installed on a particular device
     */
    t_2 getId();

    /**
     * returns authorization token
     */
    t_2 getAuthToken();
}

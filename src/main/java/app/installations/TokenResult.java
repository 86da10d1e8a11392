package app.installations;

/** This class consists of fields related to the token returned. */
public abstract class TokenResult {
    /**
     * InstallationTokenResult equality compares this value together with both timestamps.
     */
    public abstract String getToken();

    /** The timestamp at which the token would no longer be valid. */
    public abstract long getTokenExpirationTimestamp();

    /** The timestamp at which the token was created. */
    public abstract long getTokenCreationTimestamp();
}

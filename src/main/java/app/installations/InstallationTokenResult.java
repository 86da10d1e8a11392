/*
 * Holds an installation auth token with its expiry and creation timestamps as an immutable value,
 * read through the TokenResult getters.
 */
package app.installations;

/**
 * The Token result for the Installation ID.
 */
public final class InstallationTokenResult extends TokenResult {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final long tokenCreationTimestamp;

    public InstallationTokenResult(String token, long tokenExpirationTimestamp, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final String getToken() {
        return token;
    }

    @Override
    public final long getTokenExpirationTimestamp() {
        return tokenExpirationTimestamp;
    }

    @Override
    public final long getTokenCreationTimestamp() {
        return tokenCreationTimestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the TokenResult getters rather than fields, so an instance can equal a
        // different TokenResult subclass that holds the same token and timestamps.
        if (o instanceof TokenResult) {
            TokenResult that = (TokenResult) o;
            return token.equals(that.getToken())
                    && tokenExpirationTimestamp == that.getTokenExpirationTimestamp()
                    && tokenCreationTimestamp == that.getTokenCreationTimestamp();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each long timestamp to 32 bits by XOR of its high and low halves, then mixes the
        // token hash and both timestamps with the multiplier 1000003. The same three values always
        // give the same hash, which keeps it consistent with equals.
        int h = (token.hashCode() ^ 1000003) * 1000003;
        long expiration = this.tokenExpirationTimestamp;
        long creation = this.tokenCreationTimestamp;
        return (h ^ (int) (expiration ^ expiration >>> 32)) * 1000003 ^ (int) (creation ^ creation >>> 32);
    }

    @Override
    public final String toString() {
        return "InstallationTokenResult{token=" + token + ", tokenExpirationTimestamp=" + tokenExpirationTimestamp
                + ", tokenCreationTimestamp=" + tokenCreationTimestamp + "}";
    }
}

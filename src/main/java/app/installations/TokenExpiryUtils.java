package app.installations;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/** Helper class for the expiration time of the auth token. */
public final class TokenExpiryUtils {
    /**
     * Margin before the actual expiry at which the token is already treated as expired.
     */
    public static final long ONE_HOUR_IN_SECONDS = TimeUnit.HOURS.toSeconds(1);

    public static boolean isExpired(com.google.firebase.installations.local.PersistedInstallationEntry prefs) {
        if (TextUtils.isEmpty(prefs.getAuthToken())) {
            // No auth token is stored
            return true;
        }
        // The sum is compared in seconds, e.g. sum 10000 with now 6401 gives 10001, so expired.
        long tokenExpirationTimestamp = prefs.getTokenCreationEpochInSecs() + prefs.getExpiresInSecs();
        long nowInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        // A token counts as expired from one hour before its real expiry.
        return tokenExpirationTimestamp < (nowInSeconds + ONE_HOUR_IN_SECONDS);
    }
}

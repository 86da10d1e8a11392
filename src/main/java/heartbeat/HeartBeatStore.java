/*
 * Accepts at most one heartbeat per user agent in any 24-hour window. It keeps the last accepted
 * timestamp under the user-agent key in private shared preferences.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

public final class HeartBeatStore {
    public static HeartBeatStore instance;
    public final SharedPreferences prefs;

    public HeartBeatStore(Context context) {
        this.prefs = context.getSharedPreferences("FirebaseAppHeartBeat", 0);
    }

    public final synchronized boolean recordDailyHeartBeat(long timestampMillis, String userAgent) {
        if (this.prefs.contains(userAgent)) {
            // 86400000 ms is 24 hours. For example, a stored 1000 with a new 86401000 is accepted,
            // while 86400999 is rejected.
            if (timestampMillis - this.prefs.getLong(userAgent, -1L) < 86400000) {
                return false;
            }
            // Only accepted beats overwrite the stored time, so the window counts from the last
            // accepted beat.
            this.prefs.edit().putLong(userAgent, timestampMillis).apply();
            return true;
        }
        this.prefs.edit().putLong(userAgent, timestampMillis).apply();
        return true;
    }
}

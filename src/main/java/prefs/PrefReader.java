package prefs;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;

/**
 * Reports the reads of preferences (by their key's string resource) while the read monitor is
 * switched on; a debugging aid that is off by default.
 */
public final class PrefReader {

    /** Whether reads are reported. */
    public static final class Monitor {
        private volatile boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final Monitor monitor = new Monitor();

    private PrefReader() {
    }

    /** Reports a read of the preference whose key is the string resource {@code keyResId}. */
    public static void notifyRead(int keyResId) {
        if (!monitor.isEnabled()) {
            return;
        }
        String key;
        try {
            key = AppManager.getContext().getString(keyResId);
        } catch (RuntimeException e) {
            key = String.valueOf(keyResId);
        }
        Logger2.get().debug("PrefReader", "read preference {}", key);
    }
}

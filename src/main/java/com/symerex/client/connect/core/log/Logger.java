package com.symerex.client.connect.core.log;

import android.util.Log;

/**
 * The app's logger; one instance serves the whole process.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

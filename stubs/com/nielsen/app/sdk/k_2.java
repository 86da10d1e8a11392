/*
 * Stand-in for the Nielsen App SDK (com.nielsen.app.sdk, not served by any public registry):
 * the SDK's internal engine object under its shrunk name, with only the members the app's
 * NielsenRefTracker reads. It holds the app data (dictionary), the ping sender and the SDK state,
 * and writes its log lines to logcat.
 */
package com.nielsen.app.sdk;

import android.util.Log;

public class k_2 {
    /** App data: holds the configuration dictionary. */
    public NielsenAppData n = new NielsenAppData(this);
    /** Sends pings. */
    public NielsenPingSender o = new NielsenPingSender();
    /** SDK state: the user agent of pings. */
    public NielsenSdkState m = new NielsenSdkState();

    /** Logs an exception with a formatted message at the given level ('E', 'D', ...). */
    public void g(Throwable e, char level, String format, Object... args) {
        Log.println(priority(level), "NielsenSdk", String.format(format, args) + ": " + e);
    }

    /** Logs a formatted message at the given level. */
    public void d(char level, String format, Object... args) {
        Log.println(priority(level), "NielsenSdk", String.format(format, args));
    }

    private static int priority(char level) {
        switch (level) {
            case 'E': return Log.ERROR;
            case 'W': return Log.WARN;
            case 'I': return Log.INFO;
            default: return Log.DEBUG;
        }
    }
}

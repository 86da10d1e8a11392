/*
 * Writes the given message to the Android verbose log under the tag CurlLogger.
 */
package app.curl;

import android.util.Log;

public final class CurlLogger {
    public static void logVerbose(String str) {
        Log.v("CurlLogger", str);
    }
}

package com.symerex.client.connect.core.log;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest warning and error lines of the app's log, so they can be sent with a problem
 * report, and passes each one on to the crash reports where Firebase is set up.
 */
public final class RemoteLoggerAppender implements Logger.Sink {
    public static final String TAG = "RemoteLogger";
    public static final int MAX_LINES = 200;

    private final ArrayDeque<String> lines = new ArrayDeque<>();

    @Override
    public void log(int priority, String tag, String message, Throwable throwable) {
        if (priority < Log.WARN) {
            return;
        }
        String line = tag + ": " + message + (throwable != null ? " (" + throwable + ")" : "");
        synchronized (lines) {
            lines.addLast(line);
            while (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
        try {
            FirebaseCrashlytics.getInstance().log(line);
        } catch (IllegalStateException e) {
            // Firebase is not set up in this process; the line is kept here only.
        }
    }

    /** The kept lines, oldest first. */
    public List<String> recentLines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}

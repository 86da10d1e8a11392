package com.symerex.client.connect.core.log;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's logger; one instance serves the whole process.
 * Messages may carry "{}" placeholders filled from the arguments that follow them; a Throwable
 * given as the last argument is logged with the message. Each line goes to logcat and to every
 * sink added with {@link #addLogger}.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    /** Receives every line the logger writes, after formatting. */
    public interface Sink {
        void log(int priority, String tag, String message, Throwable throwable);
    }

    private final Map<String, Sink> sinks = new LinkedHashMap<>();

    /** Lines below this android.util.Log priority are dropped. */
    private volatile int minPriority = Log.VERBOSE;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public void debug(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public void info(String tag, String message, Object... args) {
        write(Log.INFO, tag, message, args);
    }

    public void warn(String tag, String message, Object... args) {
        write(Log.WARN, tag, message, args);
    }

    public void error(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    public void verbose(String tag, String message, Object... args) {
        write(Log.VERBOSE, tag, message, args);
    }

    public void trace(String tag, String message, Object... args) {
        write(Log.VERBOSE, tag, message, args);
    }

    /** A plain informational line. */
    public void log(String tag, String message, Object... args) {
        write(Log.INFO, tag, message, args);
    }

    public void setMinPriority(int priority) {
        minPriority = priority;
    }

    public int getMinPriority() {
        return minPriority;
    }

    /** Adds (or replaces) the sink kept under name. */
    public void addLogger(String name, Sink sink) {
        synchronized (sinks) {
            sinks.put(name, sink);
        }
    }

    public void removeLogger(String name) {
        synchronized (sinks) {
            sinks.remove(name);
        }
    }

    public boolean hasLogger(String name) {
        synchronized (sinks) {
            return sinks.containsKey(name);
        }
    }

    private void write(int priority, String tag, String message, Object[] args) {
        if (priority < minPriority) {
            return;
        }
        String text = message;
        Throwable throwable = null;
        if (args != null && args.length > 0) {
            FormattingTuple tuple = MessageFormatter.arrayFormat(message, args);
            text = tuple.getMessage();
            throwable = tuple.getThrowable();
        }
        if (text == null) {
            text = "null";
        }
        String logTag = tag == null ? "Logger" : tag;
        if (throwable != null) {
            Log.println(priority, logTag, text + '\n' + Log.getStackTraceString(throwable));
        } else {
            Log.println(priority, logTag, text);
        }
        Sink[] targets;
        synchronized (sinks) {
            targets = sinks.values().toArray(new Sink[0]);
        }
        for (Sink sink : targets) {
            try {
                sink.log(priority, logTag, text, throwable);
            } catch (RuntimeException ignored) {
                // A failing sink must not break the caller's logging.
            }
        }
    }
}

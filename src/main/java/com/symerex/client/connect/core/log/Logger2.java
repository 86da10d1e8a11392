package com.symerex.client.connect.core.log;

import com.symerex.client.connect.core.log.event.context.EventContext;
import com.symerex.client.connect.core.log.event.payload.BlackoutInfo;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.log.event.payload.PlaybackInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.log.event.payload.ScreenInfo;
import com.symerex.client.connect.core.log.event.payload.ScreenTimer;
import com.symerex.client.connect.core.log.event.payload.StallInfo;

import kotlinx.serialization.json.JsonObject;

import loggers.ContextLogger;
import reta.BaseRetaClient;

/**
 * The app's event logger. It writes log lines through {@link Logger}, keeps the state that
 * analytics events are built from (content, navigation, referrer, playback, screen, and the
 * app/device/user context), and hands each event's Reta message to the Reta client.
 */
public final class Logger2 {
    private static final String TAG = "Logger2";

    private static final Logger2 INSTANCE = new Logger2();

    /** The same one instance, for callers that read it as a field. */
    public static final Logger2 logger = INSTANCE;

    /** Content the user is on; callers may swap it for a fresh one while a dialog is up. */
    public ContentInfo contentInfo = new ContentInfo();

    public final NavigationInfo navigationInfo = new NavigationInfo();

    public final ReferrerInfo referrerInfo = new ReferrerInfo();

    public final PlaybackInfo playbackInfo = new PlaybackInfo();

    public final StallInfo stallInfo = new StallInfo();

    public final MediaStats mediaStats = new MediaStats();

    public final BlackoutInfo blackoutInfo = new BlackoutInfo();

    public final ScreenInfo screenInfo = new ScreenInfo();

    /** Time spent on the current screen; restarted at each screen view. */
    public final ScreenTimer screenTimer = new ScreenTimer();

    /** App, device, user and session context every Reta message carries. */
    public final EventContext retaLogger = new EventContext();

    /** Context values kept when no Reta client is set up yet. */
    private ContextLogger localContext;

    private Logger2() {
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public static Logger2 get() {
        return INSTANCE;
    }

    public static Logger2 instance() {
        return INSTANCE;
    }

    public static Logger2 getLogger() {
        return INSTANCE;
    }

    public void debug(String tag, String message, Object... args) {
        Logger.getInstance().debug(tag, message, args);
    }

    public void logDebug(String tag, String message, Object... args) {
        Logger.getInstance().debug(tag, message, args);
    }

    public void info(String tag, String message, Object... args) {
        Logger.getInstance().info(tag, message, args);
    }

    /** Short form of {@link #info}. */
    public void i(String tag, String message, Object... args) {
        info(tag, message, args);
    }

    public void warn(String tag, String message, Object... args) {
        Logger.getInstance().warn(tag, message, args);
    }

    public void error(String tag, String message, Object... args) {
        Logger.getInstance().error(tag, message, args);
    }

    public void verbose(String tag, String message, Object... args) {
        Logger.getInstance().verbose(tag, message, args);
    }

    public void trace(String tag, String message, Object... args) {
        Logger.getInstance().trace(tag, message, args);
    }

    public void log(String tag, String message, Object... args) {
        Logger.getInstance().log(tag, message, args);
    }

    /** Writes {@code message} to the log under {@code tag} (the same as {@link #log}). */
    public void write(String tag, String message) {
        log(tag, message);
    }

    /** The same as {@link #log}, under the name some callers use. */
    public void logMessage(String tag, String message, Object... args) {
        log(tag, message, args);
    }

    /** Reports a problem worth a look (written at warning level). */
    public void report(String tag, String message, Object... args) {
        Logger.getInstance().warn(tag, message, args);
    }

    /** A plain informational message. */
    public void message(String tag, String message, Object... args) {
        Logger.getInstance().info(tag, message, args);
    }

    /** Adds a sink that receives every log line (the Reta log sink, ...). */
    public void addLogger(String name, Logger.Sink sink) {
        Logger.getInstance().addLogger(name, sink);
    }

    /** Logs an error event and writes it as an error line. */
    public void error(LogEvent event) {
        if (event == null) {
            return;
        }
        Logger.getInstance().error(TAG, "{}", event.getPayload());
        logEvent(event);
    }

    public void log(LogEvent event) {
        logEvent(event);
    }

    /**
     * Sends the event: its Reta message goes to the default Reta client, which stores it and
     * sends it with the next batch. Without a client (Reta off or not set up) the event is only
     * written to the log.
     */
    public void logEvent(LogEvent event) {
        if (event == null) {
            return;
        }
        Logger.getInstance().debug(TAG, "event {}", event.getName());
        BaseRetaClient client = BaseRetaClient.getDefault();
        if (client == null) {
            return;
        }
        try {
            JsonObject message = event.createRetaMessage();
            if (message != null) {
                client.log(event.getName(), message.toString());
            }
        } catch (RuntimeException e) {
            Logger.getInstance().error(TAG, "could not send event {}", event.getName(), e);
        }
    }

    /**
     * Context values (such as whether a zip code is known) added to what the Reta client
     * sends: the default client's, or a local one until a client is set up.
     */
    public synchronized ContextLogger getContextLogger() {
        BaseRetaClient client = BaseRetaClient.getDefault();
        if (client != null && client.getConfig() instanceof ContextLogger) {
            return (ContextLogger) client.getConfig();
        }
        if (localContext == null) {
            localContext = new ContextLogger(null, null);
        }
        return localContext;
    }
}

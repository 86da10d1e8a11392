/*
 * Stand-in for the Nielsen App SDK (not served by any public registry): the SDK's ping sender.
 * It keeps the pings asked for instead of sending them to Nielsen.
 */
package com.nielsen.app.sdk;

import java.util.ArrayList;
import java.util.List;

public class NielsenPingSender {
    /** URLs of the pings asked for, oldest first. */
    public final List<String> sent = new ArrayList<>();

    /** Queues one ping of url with the given method and user agent. */
    public synchronized void e(int kind, int session, int timeoutSeconds, long time, String url,
                               String method, String userAgent) {
        sent.add(url);
    }
}

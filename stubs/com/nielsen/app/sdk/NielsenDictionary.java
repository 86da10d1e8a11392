/*
 * Stand-in for the Nielsen App SDK (not served by any public registry): the SDK's configuration
 * dictionary, a map of string values with "{key}" placeholders filled into URLs.
 */
package com.nielsen.app.sdk;

import java.util.HashMap;
import java.util.Map;

public class NielsenDictionary {
    /** The values by key. */
    public final Map<String, String> k = new HashMap<>();
    /** Where errors are logged. */
    public final k_2 a;

    public NielsenDictionary(k_2 engine) {
        this.a = engine;
    }

    /** The value of key, or null. */
    public synchronized String d(String key) {
        return k.get(key);
    }

    /** The value of key as a number, or def when absent or not a number. */
    public synchronized long c(long def, String key) {
        try {
            String v = k.get(key);
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Sets (or, with null, removes) the value of key. */
    public synchronized void n(String key, String value) {
        if (value == null) {
            k.remove(key);
        } else {
            k.put(key, value);
        }
    }

    /** The URL with each "{key}" replaced by its value; unknown keys become empty. */
    public synchronized String x(String url) {
        if (url == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < url.length()) {
            int open = url.indexOf('{', i);
            int close = open < 0 ? -1 : url.indexOf('}', open);
            if (open < 0 || close < 0) {
                out.append(url, i, url.length());
                break;
            }
            out.append(url, i, open);
            String v = k.get(url.substring(open + 1, close));
            out.append(v == null ? "" : v);
            i = close + 1;
        }
        return out.toString();
    }
}

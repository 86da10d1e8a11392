package com.symerex.client.connect.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of a request or a deeplink, by name. {@link #values} is the same map as
 * {@link #params}.
 */
public class UriParameters {

    public final HashMap<String, String> params = new HashMap<>();
    public final HashMap<String, String> values = params;

    public UriParameters() {
    }

    /**
     * Sets a parameter; a null value is ignored. With append, the value is added to an existing
     * one, separated by a comma.
     */
    public void putParam(String key, String value, boolean append) {
        if (key == null || value == null) {
            return;
        }
        String old = params.get(key);
        if (append && old != null && !old.isEmpty()) {
            params.put(key, old + "," + value);
        } else {
            params.put(key, value);
        }
    }

    /** Sets a parameter, replacing its value; a null value is ignored. */
    public void putParam(String key, String value) {
        putParam(key, value, false);
    }

    public void put(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void putParameter(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void addParam(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void add(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void addParameter(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void setParameter(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public String remove(String key) {
        return params.remove(key);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    /**
     * Reads the query of a URI ("scheme://host/path?a=1&b=2", "?a=1&b=2" or "a=1&b=2") into the
     * parameters, decoding names and values.
     */
    public void parse(String uri) {
        if (uri == null) {
            return;
        }
        int q = uri.indexOf('?');
        String query = q >= 0 ? uri.substring(q + 1) : (uri.contains("=") ? uri : "");
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            if (!name.isEmpty()) {
                params.put(name, value);
            }
        }
    }

    public void parse(android.net.Uri uri) {
        if (uri != null) {
            parse(uri.toString());
        }
    }

    /**
     * @return whether the parameter may be sent with this request; every name by default.
     */
    public boolean isSupportedParam(String paramName) {
        return true;
    }

    /**
     * Reads a query string ("?a=1&b=2") into the parameters. With onlySupported, names this
     * request does not support ({@link #isSupportedParam(String)}) are skipped.
     */
    public void parseQuery(String query, boolean onlySupported) {
        UriParameters parsed = new UriParameters();
        parsed.parse(query == null ? null : (query.startsWith("?") ? query : "?" + query));
        for (Map.Entry<String, String> entry : parsed.params.entrySet()) {
            if (!onlySupported || isSupportedParam(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Same as {@link #parseQuery(String, boolean)}. */
    public void applyQuery(String query, boolean onlySupported) {
        parseQuery(query, onlySupported);
    }

    /** Same as {@link #parseQuery(String, boolean)}. */
    public void addQuery(String query, boolean onlySupported) {
        parseQuery(query, onlySupported);
    }

    /**
     * @return the parameters as a query string, without the leading '?'.
     */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Sets an int parameter, replacing any value. */
    public static void putIntParam(UriParameters parameters, String key, int value) {
        parameters.putParam(key, Integer.toString(value), false);
    }

    /** Same as {@link #putIntParam(UriParameters, String, int)}. */
    public static void setIntParam(UriParameters parameters, String key, int value) {
        putIntParam(parameters, key, value);
    }

    /** Sets the parameter to the value's text when the value is not null. */
    public static void putIfSet(UriParameters parameters, String key, Object value) {
        if (value != null) {
            parameters.putParam(key, String.valueOf(value), false);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + params;
    }
}

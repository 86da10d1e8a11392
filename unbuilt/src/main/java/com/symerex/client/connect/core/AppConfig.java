package com.symerex.client.connect.core;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

/**
 * Reads single values of the client configuration; a key the configuration does not hold reads as
 * null (or false, or the given default) instead of failing.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private Object value(String key) {
        ClientConfig config = AppServices.getClientConfig();
        return config == null ? null : config.getValues().get(key);
    }

    public String getString(String key) {
        Object v = value(key);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(String key) {
        Object v = value(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public int getInt(String key, int defaultValue) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }
}

package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.symerex.client.connect.core.AppManager;

/**
 * Reads the developer settings that override the app's configuration; the key is the text of a
 * string resource.
 */
public final class Metrics {

    private Metrics() {}

    /**
     * A switch that overrides a configuration value, or null when it was never set.
     */
    public static Boolean readConfigPref(int keyResId) {
        SharedPreferences preferences = preferences();
        String key = AppManager.getContext().getString(keyResId);
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    /**
     * A text setting, or null when it was never set.
     */
    public static String readSettingPref(int keyResId) {
        String key = AppManager.getContext().getString(keyResId);
        return preferences().getString(key, null);
    }

    private static SharedPreferences preferences() {
        Context context = AppManager.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

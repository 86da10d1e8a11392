package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.symerex.client.connect.core.AppManager;

/**
 * Reads the app's switch preferences (developer overrides); the key is the text of a string
 * resource.
 */
public final class Preferences {

    private Preferences() {}

    /**
     * The switch stored under the key, or null when it was never set.
     */
    public static Boolean get(int keyResId) {
        Context context = AppManager.getContext();
        String key = context.getString(keyResId);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.contains(key)) {
            return null;
        }
        return preferences.getBoolean(key, false);
    }
}

package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.rest.data.Vid;

/**
 * The app's own settings, kept in one SharedPreferences file. {@link #preferences}, {@link #prefs}
 * and {@link #sharedPreferences} are that file; {@link #editor} edits it (callers apply).
 */
public final class AppPreferences {
    public static final String PREFS_NAME = "app_preferences";
    private static final String KEY_SELECTED_VID = "selected_vid";
    private static final String KEY_PROVIDER_LOCKED = "provider_locked";
    private static final String KEY_THUMBNAIL_TEMPLATE = "thumbnail_url_template_";

    private static AppPreferences instance;

    public final SharedPreferences preferences;
    public final SharedPreferences prefs;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;
    private final Gson gson = new Gson();

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs = preferences;
        sharedPreferences = preferences;
        editor = preferences.edit();
    }

    /** Opens the preferences of the given context; later calls return the same instance. */
    public static synchronized AppPreferences init(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            init(AppManager.getContext());
        }
        return instance;
    }

    /** Writes the pending edits at once. */
    public boolean save() {
        return editor.commit();
    }

    /**
     * The URL template for seek thumbnails of one kind of media, as last stored from the server;
     * with {@code useList} the template of the thumbnail list. Empty when none was stored.
     */
    public String getThumbnailUrlTemplate(boolean useList, SupportedMediaType type) {
        return preferences.getString(thumbnailKey(useList, type), "");
    }

    public void setThumbnailUrlTemplate(boolean useList, SupportedMediaType type, String template) {
        editor.putString(thumbnailKey(useList, type), template).apply();
    }

    private static String thumbnailKey(boolean useList, SupportedMediaType type) {
        return KEY_THUMBNAIL_TEMPLATE + type.name().toLowerCase() + (useList ? "_list" : "");
    }

    /** True when the provider was fixed for this device and the user cannot switch it. */
    public boolean isProviderLocked() {
        return preferences.getBoolean(KEY_PROVIDER_LOCKED, false);
    }

    public void setProviderLocked(boolean locked) {
        editor.putBoolean(KEY_PROVIDER_LOCKED, locked).apply();
    }

    public Vid getSelectedVid() {
        String json = preferences.getString(KEY_SELECTED_VID, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, Vid.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public void setSelectedVid(Vid vid) {
        if (vid == null) {
            editor.remove(KEY_SELECTED_VID).apply();
        } else {
            editor.putString(KEY_SELECTED_VID, gson.toJson(vid)).apply();
        }
    }

    /** Whether the active profile uses the reduced (lite) experience. */
    public boolean isLiteUXMode() {
        return ((app.core.AppComponent) com.symerex.client.connect.core.AppManager.dependencies).getProfileManager().isLiteUXMode();
    }

    /** Whether parental controls are on for the signed-in account. */
    public boolean isParentalControlsEnabled() {
        com.symerex.client.rest.data.Profile profile =
                ((app.core.AppComponent) com.symerex.client.connect.core.AppManager.dependencies).getProfileManager().getActiveProfile();
        return profile != null && profile.account != null && profile.account.parental_control_enabled;
    }
}

package com.symerex.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import java.util.UUID;

/**
 * Device identity and kind, and error text for logs.
 */
public final class DeviceUtils {
    private static final String PREFS = "device_utils";
    private static final String KEY_CLIENT_DEVICE_ID = "client_device_id";

    private DeviceUtils() {
    }

    /**
     * The device id sent to the servers: the platform's ANDROID_ID, or when the platform has none a
     * generated id kept in preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = clientDeviceId(context);
        }
        return id;
    }

    /** An id made once for this installation and kept in preferences. */
    public static String clientDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** "tv", "tablet" or "phone", from the UI mode and the screen size. */
    public static String getDeviceType(Context context) {
        PackageManager pm = context.getPackageManager();
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION
                || pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return "tv";
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "tablet";
        }
        return "phone";
    }

    /** The class and message of an error, for one log line. */
    public static String describe(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}

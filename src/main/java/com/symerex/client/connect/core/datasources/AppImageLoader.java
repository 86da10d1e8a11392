package com.symerex.client.connect.core.datasources;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;

/**
 * Finds the app's bundled images by name.
 */
public final class AppImageLoader {

    private AppImageLoader() {
    }

    /**
     * @return the id of the drawable with the given name, or 0 when the app has none.
     */
    public static int getImageResourceId(String name) {
        Context context = AppManager.getContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

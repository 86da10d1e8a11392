package com.symerex.client.connect.core.util;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import app.media.url.AppSettingsHolder;

/**
 * What the app is doing now, read from the player's media session.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The id of the content the media session plays, from its metadata; null while nothing plays.
     */
    public static String getCurrentPlayingContentId() {
        AppSettingsHolder holder = AppSettingsHolder.getInstance();
        MediaControllerCompat controller = holder.mediaController != null ? holder.mediaController : holder.controller;
        if (controller == null) {
            return null;
        }
        MediaMetadataCompat metadata = controller.getMetadata();
        return metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) : null;
    }
}

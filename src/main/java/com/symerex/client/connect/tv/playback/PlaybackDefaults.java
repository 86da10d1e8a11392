/*
 * Holds a shared default index constant whose value is zero.
 */
package com.symerex.client.connect.tv.playback;

public final class PlaybackDefaults {
    public static final int DEFAULT_INDEX = 0;
}

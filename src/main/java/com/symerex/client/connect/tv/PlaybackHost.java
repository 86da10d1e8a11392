package com.symerex.client.connect.tv;

/**
 * Host of playback, handed to the playback helper.
 */
public interface PlaybackHost {
}

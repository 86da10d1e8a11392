/*
 * Holds a background playback fragment as a standby timer listener, adding no methods of its own.
 */
package com.symerex.client.connect.tv.playback;

public final class PlayerOwnerHolder implements StandbyTimer.StandbyTimerListener {
    public final BackgroundPlaybackFragment owner;

    public PlayerOwnerHolder(BackgroundPlaybackFragment owner) {
        this.owner = owner;
    }
}

/*
 * Shows the playback fragment's buffering spinner each time it is called and logs why. A new
 * session logs the media type and live content id, each null when unknown. Any other cause records
 * when buffering began and logs the media session's recent connection records. The value passed to
 * accept is ignored.
 */
package com.symerex.client.connect.tv.playback;

import android.view.View;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.mediaengine.PlayerBufferingCause;
import com.symerex.client.util.TimeUtil;

import app.playback.PlaybackSessionModel;

public final class BufferingSpinnerAction implements io.reactivex.rxjava3.functions.Consumer {
    public final BackgroundPlaybackFragment owner;
    public final PlayerBufferingCause cause;

    public BufferingSpinnerAction(BackgroundPlaybackFragment owner, PlayerBufferingCause cause) {
        this.owner = owner;
        this.cause = cause;
    }

    @Override
    public final void accept(Object time) {
        if (cause == PlayerBufferingCause.NEW_SESSION) {
            PlaybackSessionModel playback = owner.getPlaybackItem();
            String mediaType = playback != null && playback.mediaType != null ? playback.mediaType.name() : null;
            String id = playback != null && playback.liveContent != null ? playback.liveContent.id : null;
            Logger2.getInstance().log("INITBUFFERINGDEBUG", "Showing buffering spinner when acquiring new content, media type = {}, ID = {}", mediaType, id);
        } else {
            // Zero means no buffering is being timed; a start already set is kept, so repeated
            // calls during one stall keep the first timestamp.
            if (owner.statsTracker.bufferingStart == 0L) {
                owner.statsTracker.bufferingStart = TimeUtil.now();
            }
            if (owner.statsTracker.rebufferingStart == 0L) {
                owner.statsTracker.rebufferingStart = TimeUtil.now();
            }
            // NETWORK and SEEK get their own log tags; every other cause is logged as resume
            // buffering.
            String tag = cause == PlayerBufferingCause.NETWORK ? "BUFFERINGDEBUG" : cause == PlayerBufferingCause.SEEK ? "SEEKBUFFERINGDEBUG" : "RESUMEBUFFERINGDEBUG";
            Logger2.getInstance().logDebug(tag, "Showing buffering spinner, most recent connection records: " + owner.mediaSession.listeners.getDebugInfo());
        }
        owner.bufferingSpinner.setVisibility(View.VISIBLE);
    }

}

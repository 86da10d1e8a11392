/*
 * Takes the Boolean result of starting playback for one ContentData in the mobile fragment. It
 * first marks the given session's controller as started. On true, it records the content URL on
 * the fragment's playback session and either restarts or resumes the player. On false, it exits
 * playback.
 */
package com.symerex.client.connect.mobile.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.session.SessionState;

import consumers.ValueConsumer;
import mediasession.PlaybackSession;
import app.media.url.ProgramUtils;
import app.playback.PlaybackSessionModel;

public final class PlaybackResultConsumer implements ValueConsumer {
    public final MobilePlaybackFragment fragment;
    public final PlaybackSession playbackHolder;
    public final ContentData contentData;

    public PlaybackResultConsumer(MobilePlaybackFragment mobilePlaybackFragment, PlaybackSession mediaSessionController, ContentData contentData) {
        this.fragment = mobilePlaybackFragment;
        this.playbackHolder = mediaSessionController;
        this.contentData = contentData;
    }

    @Override
    public final void accept(Object obj) {
        // A null value here would throw NullPointerException when it is unboxed below.
        Boolean bool = (Boolean) obj;
        int temp = MobilePlaybackFragment.INIT_MARKER;
        MobilePlaybackFragment mobilePlaybackFragment = this.fragment;
        PlaybackSession mediaSessionController = this.playbackHolder;
        if (mediaSessionController != null) {
            // started is set before the outcome is checked, so it is true even when playback then
            // exits.
            mediaSessionController.playbackController.started = true;
        }
        if (bool.booleanValue()) {
            PlaybackSessionModel playbackSessionModel = mobilePlaybackFragment.getPlaybackSession();
            ContentData contentData = this.contentData;
            playbackSessionModel.sessionUrl = contentData.url;
            SessionState sessionState = mobilePlaybackFragment.sessionState;
            // Content that matches the session state's content is played from position 0, and
            // anything else is resumed. A null sessionState passes null as the content compared
            // against.
            if (ProgramUtils.isCurrentProgram(contentData, sessionState != null ? sessionState.content : null)) {
                mobilePlaybackFragment.playerHolder.getPlayer().seekTo(0L);
            } else {
                mobilePlaybackFragment.playerHolder.getPlayer().resume();
            }
        } else {
            mobilePlaybackFragment.exitPlayback();
        }
    }
}

/*
 * A playback listener for recently-watched previews that acts only when a programme ends. At that
 * point it makes the card's video container visible and fades out the card's preview image, with a
 * FadeOutListener attached to the animation. Every other callback does nothing.
 */
package com.symerex.client.connect.tv.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import subtitles.SubtitleTrack;

import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.summitbroadband.tv.platform.R;

import java.util.List;

import cards.FadeOutListener;

import mediasession.PlaybackSession;

import channelmeta.ChannelMetadata;

import sessioninfo.SessionInfo;

public final class RecentlyWatchedCallbacks implements PlaybackSession.PlaybackListener {
    public final ViewGroup container;

    /**
     * The container may be null here, but onProgramEnded casts it to DraweeCardView. It must
     * therefore be a non-null card view whenever a programme can end.
     */
    public RecentlyWatchedCallbacks(@Nullable ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onTracksChanged(List streams, SubtitleTrack screenLockType) {}

    @Override
    public void onDataReceived(byte[] info) {}

    @Override
    public void onContentChanged(EpgChannel content, MediaSessionType sessionType, boolean track) {}

    @Override
    public void onProgressUpdated(long position, long duration) {}

    @Override
    public void onReady() {}

    @Override
    public void onProgramEnded() {
        DraweeCardView view = (DraweeCardView) container;
        view.getVideoViewContainer().setVisibility(View.VISIBLE);
        Context context = view.getContext();
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.tv_recently_watched_fade_out);
        fadeOut.setAnimationListener(new FadeOutListener(view));
        view.previewImage.startAnimation(fadeOut);
    }

    @Override
    public void onPlaybackPaused() {}

    @Override
    public void onPlaybackStarted() {}

    @Override
    public void onSessionUpdated(SessionInfo session) {}

    @Override
    public void onMetadataChanged(ChannelMetadata metadata, SessionInfo session) {}

    @Override
    public void onPositionChanged(long position) {}

    @Override
    public void onStopped() {}

    @Override
    public void onPlaybackCompleted() {}
}

/*
 * Reacts to a postroll for one mobile playback fragment and its session. When the postroll
 * finishes with chosen content, playback is dismissed, recordings also send an in-app broadcast to
 * close the series recording list, and the next content goes to a ContentTask on the main looper.
 * When a dialog is asked for, QuotaChangeEvent.launch gets the content, and only a
 * PlaybackException it reports dismisses playback.
 */
package com.symerex.client.connect.mobile.playback;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.postroll.PostrollCallback;

import app.playback.PlaybackSessionModel;
import tasks.ContentTask;

public final class PostrollListener implements PostrollCallback {
    public final MobilePlaybackFragment fragment;
    public final PlaybackSessionModel playbackState;

    public PostrollListener(MobilePlaybackFragment mobilePlaybackFragment, PlaybackSessionModel playbackSessionModel) {
        this.fragment = mobilePlaybackFragment;
        this.playbackState = playbackSessionModel;
    }

    @Override
    public final void onPostrollFinished(ContentData contentData) {
        MobilePlaybackFragment mobilePlaybackFragment = this.fragment;
        int i = MobilePlaybackFragment.INIT_MARKER;
        // Playback is dismissed before the broadcast is sent and before the next content is
        // posted.
        mobilePlaybackFragment.dismissPlayback();
        if (this.playbackState.liveContent.type.equals("recording")) {
            Intent intent = new Intent("com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST");
            // LocalBroadcastManager delivers the intent only inside this app's process.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mobilePlaybackFragment.getContext()).sendBroadcast(intent);
        }
        // Posting to the main looper runs the ContentTask after this callback returns, even when
        // this already runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new ContentTask(contentData, 21));
    }

    @Override
    public final void showPostrollDialog(ContentData contentData) {
        QuotaChangeEvent.launch(this.fragment.getActivity(), contentData, new QuotaChangeEvent.ResultCallback() {
            @Override
            public final void onSuccess() {
            }

            @Override
            public final void onError(Throwable throwable) {
                // Error types other than PlaybackException are ignored, and playback is left
                // running.
                if (throwable instanceof PlaybackException) {
                    MobilePlaybackFragment mobilePlaybackFragment = PostrollListener.this.fragment;
                    int i = MobilePlaybackFragment.INIT_MARKER;
                    mobilePlaybackFragment.dismissPlayback();
                }
            }
        }, false);
    }
}

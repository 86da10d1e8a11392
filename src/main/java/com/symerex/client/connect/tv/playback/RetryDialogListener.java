/*
 * Handles the two buttons of a playback error dialog for the fragment that owns the session
 * callback. Cancel dismisses the host screen. Retry replays the current playback from its last
 * position. When no playback is current, retry instead resets the retry count and shows the same
 * dialog again with this listener. Both buttons clear the fragment's error dialog reference.
 */
package com.symerex.client.connect.tv.playback;

import alert.ErrorAlert;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.ScreenHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import requests.PlaybackRequest2;

import app.playback.PlaybackSessionModel;

public final class RetryDialogListener implements ErrorAlert.ErrorListener {
    public final long retryDelay;
    public final CharSequence title;
    public final String message;
    public final BackgroundPlaybackFragment.SessionCallback owner;

    public RetryDialogListener(BackgroundPlaybackFragment.SessionCallback owner, long retryDelay, CharSequence title, String message) {
        this.owner = owner;
        this.retryDelay = retryDelay;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void onCancel() {
        BackgroundPlaybackFragment.SessionCallback callback = owner;
        // The fragment host must also be a ScreenHost, or this cast throws.
        ScreenHost host = (ScreenHost) callback.this$0.fragmentHost;
        host.dismiss();
        callback.this$0.errorDialog = null;
    }

    @Override
    public final void onRetry() {
        BackgroundPlaybackFragment.SessionCallback callback = owner;
        PlaybackSessionModel playback = callback.this$0.currentPlayback;
        if (playback != null) {
            BackgroundPlaybackFragment fragment = callback.this$0;
            MenuNavigator navigator = fragment.presenter;
            PlaybackHost host = fragment.fragmentHost;
            PlaybackNavigator playbackNavigator = new PlaybackNavigator(host, navigator);
            // A playback started from the beginning retries its programme content; any other
            // retries the live content.
            ContentData content = playback.playedFromStart ? playback.programContent : playback.liveContent;
            PlaybackRequest2 request = new PlaybackRequest2(content);
            request.isRetry = true;
            BackgroundPlaybackFragment owningFragment = callback.this$0;
            // lastPosition is in milliseconds and the request takes seconds: 125,500 ms resumes at
            // 125 s, with the remainder dropped.
            request.startPositionSec = owningFragment.lastPosition / 1000L;
            request.hasStartPosition = true;
            playbackNavigator.play(request);

            owningFragment.mainHandler.post(new androidx.activity.b_2(owningFragment, 22));
        } else {
            // The count starts again from zero before the dialog is shown with the same delay,
            // title and message.
            callback.retryCount = 0;
            callback.showRetryDialog(retryDelay, title, message, this);
        }

        callback.this$0.errorDialog = null;
    }
}

/*
 * Loads start-over options for the current live program once playback reports that it is playing.
 * The controller owns one StartOverMediaCallback, which acts only after a() has set
 * awaitingPlaying. The next STATE_PLAYING clears that flag, so each a() call leads to at most one
 * load. On that state the callback cancels any previous playbackSubscription. Then, for a LIVE
 * session with program content, it loads options on the io scheduler, observes them on the main
 * thread, and passes results to a RecordingUiAction and errors to an EpgCallbackAdapter.
 * playbackSubscription is shared so that a newer load can cancel an older one.
 */
package com.symerex.client.connect.tv;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.fragment.app.FragmentActivity;

import mediasession.PlaybackSession;
import app.playback.PlaybackSessionModel;

import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.connect.core.location.LocationActionRunnable;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.connect.core.recording.RecordingUiAction;
import com.symerex.client.connect.tv.utils.TvSnackBar;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Start Over Controller
 */
public final class StartOverController {

    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public final TvSnackBar snackBar;
    public final StartOverListener player;
    public final Activity activity;
    /**
     * One callback per controller; as an inner class it reads and writes this controller's
     * awaitingPlaying and playbackSubscription fields.
     */
    public final StartOverMediaCallback mediaCallback = new StartOverMediaCallback();
    public final PlaybackSession playbackHost;
    public boolean pendingStart;
    public boolean started;
    public MediaControllerCompat mediaController;
    public Subscription playbackSubscription;
    /**
     * Set by a() and cleared on the first STATE_PLAYING after it; while false, every playback
     * state change is ignored.
     */
    public boolean awaitingPlaying = false;

    public StartOverController(
            FragmentActivity fragmentActivity,
            PlaybackSession host,
            TvSnackBar tvSnackbar,
            StartOverListener player2) {
        activity = fragmentActivity;
        playbackHost = host;
        snackBar = tvSnackbar;
        player = player2;
    }

    public final class StartOverMediaCallback
            extends MediaControllerCompat.Callback {

        /**
         * Arms the callback so that the next STATE_PLAYING starts one options load.
         */
        public final void a() {
            awaitingPlaying = true;
        }

        /** The controller this callback belongs to. */
        public final StartOverController getController() {
            return StartOverController.this;
        }

        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            if (awaitingPlaying) {
                if (playbackState.getState()
                        == PlaybackStateCompat.STATE_PLAYING) {
                    // Cleared before any loading, so later playing states, for example after a
                    // pause and resume, do not load again until a() is called.
                    awaitingPlaying = false;
                    // Cancels an options load that is still in flight, so its result cannot arrive
                    // after this newer one.
                    if (playbackSubscription != null) {
                        playbackSubscription.unsubscribe();
                        playbackSubscription = null;
                    }
                    PlaybackSessionModel session = playbackHost.currentSession;
                    // A null session, a non-live media type or missing program content skips the
                    // load, but the flag stays cleared.
                    if (session != null
                            && session.mediaType == MediaConstants.MEDIA_TYPE.LIVE
                            && session.programContent != null) {
                        final StartOverPlaybackOptionModel optionPlaybackModel = new StartOverPlaybackOptionModel();
                        final PlaybackSessionModel sessionModel = session;
                        rx.Single options = optionPlaybackModel.loadOptions(session.programContent);
                        LocationActionRunnable action = new LocationActionRunnable(this, 11);
                        rx.Single onSubscribe = options.doOnSubscribe(action);
                        // The new subscription is kept so that the next STATE_PLAYING handled
                        // while armed can cancel it.
                        playbackSubscription = onSubscribe
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new RecordingUiAction(1, this, optionPlaybackModel, sessionModel),
                                        new EpgCallbackAdapter(10));
                    }
                }
            }
        }
    }

    public interface StartOverListener {
    }

}

/*
 * Shows an alert's text and, when the alert has an audio file, plays that file once for its
 * measured length. onStart records the start time, mutes or pauses the session media, fills in the
 * text and subscribes to the playback chain, which emits TRUE after the file, or at once with
 * FALSE when there is no file, to handlers on the main thread. onStop stops the player, disposes
 * that subscription and removes any media-session callback that onStart registered.
 * scheduleDismiss runs a closing action either at once or once 30 seconds have passed since
 * onStart, and every key event is reported as handled.
 */
package eas;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.exoplayer.b0_2;
import androidx.media3.exoplayer.z_2;

import app.media.url.AppSettingsHolder;
import app.media.url.ProgramUtils;
import app.mediasession.PlaybackStateListener;
import app.mediasession.SessionCustomActions;

import com.symerex.client.auth.AuthRunnable;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginActionRunnable;
import com.symerex.client.connect.mobile.login.DispatchingCallback;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.summitbroadband.tv.platform.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableTimer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableIgnoreElementsCompletable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTimer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class EasAlertFragment
extends BaseMenuFragment {
    /**
     * Set in onCreateView; onStart writes the alert text into it, so the view must exist before
     * onStart runs.
     */
    public TextView messageView;
    public static final int DEFAULT_FLAG = 0;
    public PlaybackCallback completionCallback;
    /**
     * Text and optional audio file, set by EasAlertSubscriber before the fragment is shown; when
     * it is null, onStart shows no text and plays nothing.
     */
    public AlertAudio alertData;
    /**
     * Uptime in whole seconds at the last onStart, used as the base for the 30-second minimum in
     * scheduleDismiss.
     */
    public long startTimeSeconds;
    /**
     * Non-null only when the alert had a file; onStop stops its AsyncPlayer.
     */
    public EpgLoader wavPlayer;
    public MediaControllerCompat mediaController;
    /**
     * Holds the listener that onStart registers only when the session was not playing; onStop
     * unregisters it.
     */
    public PlaybackStateListener mediaCallback;
    /**
     * Subscription to the audio-playback chain, disposed and cleared in onStop so playback in
     * progress is cancelled.
     */
    private Disposable wavDisposable;

    /**
     * For an EAN alert the action runs at once. Otherwise the wait is 30 minus the whole seconds
     * since onStart, clamped at zero: shown at uptime 100 s and called at 112 s gives an 18-second
     * timer, and called at 140 s gives 0.
     */
    public final void scheduleDismiss(boolean isEan) {
        Completable dismissTimer;
        if (!isEan) {
            // Keep the alert on screen until 30 seconds have passed since it was shown
            Observable<Long> timer = Observable.timer(Math.max(0L, 30L - (SystemClock.uptimeMillis() / 1000L - this.startTimeSeconds)),
                    TimeUnit.SECONDS);
            // Ignoring the timer's single tick makes a Completable that finishes when the timer
            // fires.
            dismissTimer = new ObservableIgnoreElementsCompletable<>(timer);
        } else {
            dismissTimer = CompletableEmpty.INSTANCE;
        }
        // observeOn runs the completion action on the main thread.
        dismissTimer.observeOn(AndroidSchedulers.mainThread()).doOnComplete(new AuthRunnable(this, 9)).subscribe();
    }

    @Override
    public final String getAlertType() {
        return "EAS";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.non_ean_alert_layout, container, false);
        this.messageView = (TextView) view.findViewById(R.id.txt_non_ean_alert_msg);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Integer division truncates, so the recorded start can be up to a second earlier than the
        // real one.
        this.startTimeSeconds = SystemClock.uptimeMillis() / 1000L;
        MediaControllerCompat mediaController = AppSettingsHolder.getSession().mediaController;
        this.mediaController = mediaController;
        // 3 = STATE_PLAYING
        if (mediaController != null && mediaController.getPlaybackState().getState() != 3) {
            MediaControllerCompat mediaController2 = this.mediaController;
            // The new listener is also stored in the shared SessionCustomActions.sessionCallback,
            // and its callbacks are posted to the main looper.
            mediaController2.registerCallback(SessionCustomActions.sessionCallback = new PlaybackStateListener(mediaController2),
                    new Handler(Looper.getMainLooper()));
            this.mediaCallback = SessionCustomActions.sessionCallback;
        }
        // Audio-only content is muted instead of paused; other content is paused only if it is
        // playing or buffering.
        if (ProgramUtils.isAudioOnly()) {
            SessionCustomActions.setMuteState(this.mediaController, true);
        } else {
            MediaControllerCompat controller = this.mediaController;
            // 3 = STATE_PLAYING, 6 = STATE_BUFFERING
            if (controller != null && (controller.getPlaybackState().getState() == 3 || this.mediaController.getPlaybackState().getState() == 6)) {
                this.mediaController.getTransportControls().pause();
            }
        }
        AlertAudio alertAudio = this.alertData;
        if (alertAudio != null) {
            this.messageView.setText(alertAudio.text);
        }
        AlertAudio alertAudio2 = this.alertData;
        if (alertAudio2 != null) {
            Observable<Boolean> wavFile;
            // Without a file the chain emits FALSE at once.
            if (alertAudio2.file == null) {
                wavFile = Observable.just(Boolean.FALSE);
            } else {
                EpgLoader playerWrapper = new EpgLoader();
                this.wavPlayer = playerWrapper;
                Context context = this.getContext();
                File file = this.alertData.file;
                Logger2.getInstance().debug("WAVPlayer", "playWAVFile - {}", file.getName());
                // The MediaPlayer only reads the duration and is released right away. If create
                // returns null, or the duration is zero or less, playback is skipped but TRUE is
                // still emitted.
                MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
                Completable playback;
                if (mediaPlayer != null) {
                    long duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    Logger2.getInstance().debug("WAVPlayer", "duration = {}", duration);
                    if (duration > 0L) {
                        DispatchingCallback onSubscribe = new DispatchingCallback(1, playerWrapper, context, file);
                        ObservableCreate create = new ObservableCreate<>(onSubscribe);
                        Completable start = new ObservableIgnoreElementsCompletable<>(create);
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        io.reactivex.rxjava3.core.Scheduler scheduler = Schedulers.computation();
                        Objects.requireNonNull(unit, "unit is null");
                        Objects.requireNonNull(scheduler, "scheduler is null");
                        // Wait for the length of the file before stopping the player
                        Completable played = start.andThen(new CompletableTimer(duration, unit, scheduler));
                        // onErrorComplete lets a failure while starting or waiting still go on to
                        // the stop action and then to TRUE.
                        Completable completion = played.onErrorComplete();
                        AsyncPlayer asyncPlayer = playerWrapper.asyncPlayer;
                        LoginActionRunnable stopAction = new LoginActionRunnable(asyncPlayer, 6);
                        // For example, a 4200 ms file runs the start step, then a 4200 ms timer on
                        // the computation scheduler, then the stop action on its AsyncPlayer.
                        playback = completion.andThen(Completable.fromAction(stopAction));
                    } else {
                        playback = CompletableEmpty.INSTANCE;
                    }
                } else {
                    playback = CompletableEmpty.INSTANCE;
                }
                wavFile = playback.andThen(Observable.just(Boolean.TRUE));
            }
            Observable<Boolean> observed = wavFile.observeOn(AndroidSchedulers.mainThread());
            z_2 success = new z_2(this, 8);
            b0_2 error = new b0_2(this, 5);
            // Results and errors are delivered on the main thread, and the kept disposable lets
            // onStop cancel playback still running.
            this.wavDisposable = observed.subscribe(success, error);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        EpgLoader epgLoader = this.wavPlayer;
        if (epgLoader != null) {
            // Stopping here covers the fragment leaving before the timed stop has run.
            epgLoader.asyncPlayer.stop();
        }
        if (this.wavDisposable != null) {
            this.wavDisposable.dispose();
            this.wavDisposable = null;
        }
        MediaControllerCompat mediaController = this.mediaController;
        if (mediaController != null) {
            PlaybackStateListener playbackState = this.mediaCallback;
            if (playbackState != null) {
                // A callback is present only if onStart registered one.
                mediaController.unregisterCallback(playbackState);
            }
        }
    }

    /**
     * Returns true for every key-up, so each event is reported as consumed while the alert is
     * shown.
     */
    @Override
    public final boolean consumeKeyUp(KeyEvent event) {
        return true;
    }

    @Override
    public final boolean consumeKeyDown(KeyEvent event) {
        return true;
    }

    /**
     * Empty type; EasAlertSubscriber stores an instance in completionCallback.
     */
    public interface PlaybackCallback {
    }

}

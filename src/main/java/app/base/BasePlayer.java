package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.symerex.client.auth.RefreshResult;
import auth.TokenStatusListener;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.lifecycle.AppLifecycleListener;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.mediaengine.MediaEngine;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppComponent;
import app.media.url.ProgramUtils;
import app.tracking.PlaybackTracker;
import markers.DefaultPlaybackLauncher;
import markers.PlaybackLauncher;
import media.MediaItem;
import media.RecordingMediaItem;
import mediasession.PlaybackSession;
import player.PlaybackRequest;
import players.PlayerListener;
import sessioninfo.SessionInfo;

/**
 * A player of one media item in one media session. It opens the item on its media engine through
 * the launcher, follows the engine (start, ready, buffering, end, errors), keeps the position and
 * tells the session and its own listeners. Subclasses add what a live, recording or catch-up
 * player tracks. All calls are made on the main thread.
 */
public abstract class BasePlayer {

    /** Counts the stream sessions started by all players; the count is logged as the session id. */
    public static int sessionCount = 0;

    /** The analytics id of the current playback session; renewed after every failed playback. */
    public static String playbackSessionId = UUID.randomUUID().toString();
    /** The pending re-check of the video display (TV), shared by all players. */
    public static rx.Subscription displayCheckSubscription;

    public static void resetSessionState() {
        playbackSessionId = UUID.randomUUID().toString();
    }

    public final PlaybackSession controller;
    public final Context context;
    public final WeakReference<Activity> activityReference;
    public final MediaItem mediaSource;
    public final StreamSessionManager streamSessionManager;
    public final StreamSessionManager stream;
    public final String tag;
    public final String name;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MediaEngine engine;
    /** Gives the view the video is shown in: the engine's. */
    public final ViewProvider viewProvider = this::getView;
    /** Where the video is shown (a video view or a bare surface). */
    public final RenderTarget renderTarget = new RenderTarget(this);
    public final MediaEngine.Callback callback = new EngineCallback();
    public final PlaybackTracker mediaTracker = new PlaybackTracker();
    public final StallTracker stallTracker = new StallTracker();
    public final LoginController loginManager;
    public final AuthController tokenManager;
    /** A cleared token, or one that failed to refresh, ends playback; a refresh changes nothing. */
    public final TokenStatusListener tokenStatusListener = new TokenStatusListener() {
        @Override
        public void onTokenRefreshed(RefreshResult result) {
        }

        @Override
        public void onTokenCleared() {
            handler.post(BasePlayer.this::stopPlayback);
        }

        @Override
        public void onTokenRefreshFailed(RefreshResult refreshResult) {
            handler.post(BasePlayer.this::stopPlayback);
        }
    };
    public final AppLifecycleListener lifecycleObserver = new AppLifecycleListener() {
        @Override
        public void onForeground(boolean fromBackground, boolean fromRestart) {
            if (fromBackground && mediaPlayer != null) {
                onResume();
            }
        }

        @Override
        public void onBackground(boolean fromRestart) {
            if (mediaPlayer != null) {
                onPause();
            }
        }
    };
    public final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    public final PlaybackLauncher launcher = new DefaultPlaybackLauncher();

    public AppLifecycle lifecycle;
    public SessionInfo session;
    /** The engine while a stream session is open; null before the session starts and after it stops. */
    public MediaEngine mediaPlayer;
    /** The blackout slate shown over the video, or null. */
    public View overlayView;
    /** Set while a blackout must not be recorded for this player. */
    public boolean blackoutSuppressed;

    /** Set once playback was stopped for good (such as for an external display), so it stops once. */
    public boolean isTerminated;
    public boolean startRequested;
    public boolean released;
    public boolean playbackStarted;
    public boolean playbackReady;
    public boolean interrupted;
    public boolean completed;
    /** Start position in seconds from the start of the item. */
    public long startPositionSeconds;
    /** Last known absolute position in seconds. */
    public long lastPosition = 0L;
    public long loadStartTime = 0L;
    public long loadEndTime = 0L;

    private final Runnable positionPoller = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || released) {
                return;
            }
            lastPosition = getPlayerPosition();
            long position = getCurrentPosition();
            for (PlayerListener listener : listeners) {
                listener.onPositionChanged(position);
            }
            controller.listenerProxy.onPositionChanged(position);
            long duration = mediaSource.getDuration();
            controller.listenerProxy.onProgressUpdated(position, duration > 0 ? Math.max(0L, duration - position) : -1L);
            handler.postDelayed(this, 1000L);
        }
    };

    public BasePlayer(PlaybackSession controller, Context context, Activity parentActivity, MediaItem mediaItem,
                      StreamSessionManager streamSessionManager, String eventPrefix) {
        this.controller = controller;
        this.context = context;
        this.activityReference = new WeakReference<>(parentActivity);
        this.mediaSource = mediaItem;
        this.streamSessionManager = streamSessionManager;
        this.stream = streamSessionManager != null ? streamSessionManager : new StreamSessionManager();
        this.tag = eventPrefix;
        this.name = eventPrefix;
        this.engine = new MediaEngine(context);
        this.loginManager = ((AppComponent) AppManager.getDependencies()).getLoginController();
        this.tokenManager = ((AppComponent) AppManager.getDependencies()).authController();
    }

    /** The position shown to the user, relative to the item, in seconds. */
    public abstract long getCurrentPosition();

    public abstract String getContentId();

    /** Called once the stream session is open, before the engine plays. */
    public abstract void onSessionStart();

    /**
     * The absolute position in seconds: a recording's start plus the engine position, the live
     * window start plus the engine position, or the engine position for on-demand items.
     */
    public long getPlayerPosition() {
        long base;
        if (mediaSource instanceof RecordingMediaItem) {
            base = ((RecordingMediaItem) mediaSource).getStartTime();
        } else {
            base = engine.getLiveStartTime();
        }
        return base + engine.getCurrentPosition() / 1000L;
    }

    /** The kind of session this player plays in (main or picture-in-picture). */
    public com.symerex.client.connect.core.media.constants.MediaSessionType getSessionType() {
        return controller.sessionType;
    }

    public View getView() {
        return engine.getView();
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the item on the engine through the launcher, on the main thread (the engine's
     * thread). Does nothing once released.
     */
    public void onStart() {
        if (released) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::launch);
            return;
        }
        launch();
    }

    private void launch() {
        if (released) {
            return;
        }
        PlaybackRequest request = new PlaybackRequest(this, new PlaybackRequest.Bookmark(startPositionSeconds), mediaSource.getConfiguration());
        launcher.startPlayback(controller.sessionType, mediaSource.getPlayerType(), mediaSource,
                controller.currentSession != null ? controller.currentSession.sessionUrl : mediaSource.getUrl(), context, request);
    }

    /** The launcher has opened a new stream session for this player. */
    public void onSessionStarted() {
        mediaPlayer = engine;
        playbackStarted = false;
        playbackReady = false;
        completed = false;
        interrupted = false;
        loadStartTime = System.currentTimeMillis();
        if (session != null) {
            session.startTime = loadStartTime;
        }
        stream.openSession(playbackSessionId, getContentId());
        mediaSource.onStart();
        controller.listenerProxy.onSessionUpdated(session);
        onSessionStart();
    }

    /** Starts following the position once a second. */
    public void startMonitoring() {
        handler.removeCallbacks(positionPoller);
        handler.post(positionPoller);
    }

    public void stopMonitoring() {
        handler.removeCallbacks(positionPoller);
    }

    /** The engine plays for the first time in this session. */
    public void onPlaybackStart() {
        playbackStarted = true;
        controller.sessionState.setState(State.PLAYING, true);
        for (PlayerListener listener : listeners) {
            listener.onPlaying();
        }
        controller.listenerProxy.onPlaybackStarted();
    }

    /** The engine has buffered enough to play for the first time in this session. */
    public void onPlaybackReady() {
        playbackReady = true;
        loadEndTime = System.currentTimeMillis();
        for (PlayerListener listener : listeners) {
            listener.onReady();
        }
        controller.listenerProxy.onReady();
    }

    public void onPlaybackCompleted() {
        completed = true;
        stopMonitoring();
        for (PlayerListener listener : listeners) {
            listener.onCompleted();
        }
        controller.listenerProxy.onPlaybackCompleted();
    }

    public void onPause() {
        engine.pause();
        controller.sessionState.setState(State.PAUSED, true);
        for (PlayerListener listener : listeners) {
            listener.onPaused();
        }
        controller.listenerProxy.onPlaybackPaused();
    }

    public void onResume() {
        engine.play();
    }

    /**
     * The session leaves this playback (a stop or a switch); subclasses record what was watched
     * first. A session left before its end counts as interrupted.
     */
    public void onResumeSession() {
        if (!completed) {
            interrupted = true;
        }
    }

    public void onStopped() {
        if (session != null) {
            session.endTime = System.currentTimeMillis();
        }
        mediaSource.onStop();
        for (PlayerListener listener : listeners) {
            listener.onStopped();
        }
        controller.listenerProxy.onStopped();
    }

    /** A playback error: reported, then shown unless the session is already gone. */
    public void onError(long what, String extra) {
        reportError(what, extra);
        for (PlayerListener listener : listeners) {
            listener.onError(extra, "media", what);
        }
        controller.sessionState.onError(new MediaException(extra, what));
        handler.post(new PlayerErrorRunnable(this, extra, what, 1));
    }

    /** The launcher failed to start playback. */
    public void onPlaybackError(long errorCode, String message) {
        onError(errorCode, message);
    }

    public void reportError(long errorCode, String reason) {
        Logger2.getInstance().error(tag, "playback error {}: {}", Long.toHexString(errorCode), reason);
    }

    /** Shows the media error alert for the code, unless the player was released meanwhile. */
    public void showError(String reason, Object detail, long errorCode) {
        if (released || activityReference.get() == null) {
            return;
        }
        // On the TV the player screen (BackgroundPlaybackFragment) shows the error from the session's ERROR state.
        if (AppManager.isTv()) {
            return;
        }
        ProgramUtils.buildMediaErrorAlert(errorCode, tag, false).show();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void seekTo(long positionMs) {
        engine.seekTo(positionMs);
    }

    public void stop() {
        stopPlayback();
    }

    /** Stops, and tells the listener when the player has stopped. */
    public void stop(PlayerListener listener) {
        addListener(listener);
        stopPlayback();
    }

    /** Ends the stream session; with none open, only the stop is reported. */
    public void stopPlayback() {
        if (mediaPlayer == null) {
            onStopped();
            return;
        }
        lastPosition = getPlayerPosition();
        onResumeSession();
        stopMonitoring();
        engine.stop();
        mediaPlayer = null;
        tokenManager.removeTokenStatusListener(tokenStatusListener);
        if (lifecycle != null) {
            lifecycle.removeListener(lifecycleObserver);
        }
        stream.closeSession();
        onStopped();
    }

    public void release() {
        stopPlayback();
        released = true;
        engine.close();
        listeners.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + tag + ", " + getContentId() + ")";
    }

    /** Turns the engine's callbacks into the player's steps. */
    public final class EngineCallback implements MediaEngine.Callback {
        @Override
        public void onStateChanged(PlayerState state) {
            if (state == PlayerState.PLAY) {
                if (!playbackStarted) {
                    onPlaybackStart();
                } else {
                    controller.sessionState.setState(State.PLAYING, true);
                    for (PlayerListener listener : listeners) {
                        listener.onPlaying();
                    }
                }
            }
        }

        @Override
        public void onBuffering(boolean buffering) {
            if (buffering) {
                stallTracker.onStallStarted();
            } else {
                stallTracker.onStallEnded();
            }
            for (PlayerListener listener : listeners) {
                listener.onBuffering(buffering);
            }
        }

        @Override
        public void onReady() {
            if (!playbackReady) {
                onPlaybackReady();
            }
        }

        @Override
        public void onCompleted() {
            onPlaybackCompleted();
        }

        @Override
        public void onError(long errorCode, String message) {
            BasePlayer.this.onError(errorCode, message);
        }
    }

    /** Gives the view a player shows its video in. */
    public interface ViewProvider {
        View getView();
    }
}

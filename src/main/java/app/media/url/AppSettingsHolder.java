package app.media.url;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.FrameLayout;

import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.MediaSessionFactory;
import com.symerex.client.connect.core.media.session.MediaSessionWrapper;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.base.BasePlayer;
import app.playback.PlaybackSessionModel;
import mediasession.PlaybackSession;
import mediasession.PlaybackPermissionProvider;

/**
 * Holds the app's main (full-screen) media session and what the UI reads of it: its controller,
 * its current session model, player and configuration, and the user experience shown with it.
 * The fields are set together by setMainSession.
 */
public final class AppSettingsHolder {

    private static final AppSettingsHolder INSTANCE = new AppSettingsHolder();

    /** The main media session, or null before one is made. */
    public PlaybackSession sessionController;
    public PlaybackSession mediaSessionController;
    public PlaybackSession session;
    /** The controller of the main media session. */
    public MediaControllerCompat mediaController;
    public MediaControllerCompat controller;
    public final UserExperienceModel userExperience = new UserExperienceModel();

    public static AppSettingsHolder getInstance() {
        return INSTANCE;
    }

    public static AppSettingsHolder get() {
        return INSTANCE;
    }

    public static AppSettingsHolder getSettings() {
        return INSTANCE;
    }

    public static AppSettingsHolder getSession() {
        return INSTANCE;
    }

    /**
     * Makes the app's main (full-screen) media session, playing into the container, and makes it
     * the main one.
     */
    public MediaSessionWrapper createSession(Activity activity, FrameLayout container, String tag,
                                             PlaybackPermissionProvider permissionProvider) {
        PlaybackSession mainSession = new PlaybackSession(activity, container, tag, MediaSessionType.MAIN, permissionProvider);
        MediaSessionFactory.register(mainSession);
        return new MediaSessionWrapper(mainSession);
    }

    /** Makes the session the main one (null clears it). */
    public synchronized void setMainSession(PlaybackSession mainSession) {
        this.sessionController = mainSession;
        this.mediaSessionController = mainSession;
        this.session = mainSession;
        this.mediaController = mainSession != null ? mainSession.mediaController : null;
        this.controller = this.mediaController;
    }

    /** The session model the main session plays, or null. */
    public PlaybackSessionModel getPlaybackSession() {
        PlaybackSession main = sessionController;
        return main != null ? main.currentSession : null;
    }

    public PlaybackSessionModel getCurrentSession() {
        return getPlaybackSession();
    }

    public PlaybackSessionModel getCurrentItem() {
        return getPlaybackSession();
    }

    public PlaybackSessionModel getPlaybackModel() {
        return getPlaybackSession();
    }

    /** The configuration of the main session's current request, or a new one. */
    public PlaybackConfiguration getConfig() {
        PlaybackSession main = sessionController;
        return main != null ? main.playbackConfiguration : new PlaybackConfiguration();
    }

    /** The main session's current player, or null. */
    public BasePlayer getMediaPlayer() {
        PlaybackSession main = sessionController;
        return main != null ? main.player : null;
    }

    /** Whether the main session's screen is active; null without a main session. */
    public PlaybackPermissionProvider getState() {
        PlaybackSession main = sessionController;
        return main != null ? main.getStatusCallback() : null;
    }
}

/*
 * Shows a standby screen over playback. onStart builds a MediaControllerCompat from the session
 * token and binds the current channel's header. onResume pauses playback and starts a timer whose
 * result goes to a CloseAppSubscriber. onStop ends the header updates. onDestroy cancels the timer
 * and then resumes a session that is not stopped, or restores the previous channel. The Resume
 * button hides the fragment, and so does a return from background.
 */
package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClientConfig;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.summitbroadband.tv.platform.R;

import java.util.concurrent.TimeUnit;

import app.media.url.AppSettingsHolder;
import mediasession.PlaybackSession;
import mediasession.SessionState;
import app.playback.PlaybackSessionModel;
import prefs.Analytics;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PlaybackStandbyFragment extends BaseMenuFragment {

    public static final int ZERO = 0;

    public Button resumeButton;

    public ChannelInfoViewHolder viewHolder;
    public PlaybackHeaderViewBinder headerBinder;
    public Subscription timeoutSubscription;

    /**
     * Set in onStart only when the session gives a token. It stays null otherwise, and each
     * transport call checks for that.
     */
    public MediaControllerCompat mediaController;

    /**
     * Set when onStart finds the app returning from background; onDestroy then leaves playback
     * alone.
     */
    public boolean inBackground = false;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.standby_layout, container, false);
        viewHolder = new ChannelInfoViewHolder(view);
        headerBinder = new PlaybackHeaderViewBinder();

        resumeButton = view.findViewById(R.id.resumeButton);
        // The click only hides the fragment; no transport command is sent here.
        resumeButton.setOnClickListener(v -> ((ChannelItem) uiFragmentInterface).hideFragment());
        return view;
    }

    @Override
    public final String getScreenName() {
        return "Stand by";
    }

    @Override
    public final void onDestroy() {
        // The timer is cancelled first, so its result cannot arrive after this screen is
        // destroyed.
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }

        if (!inBackground) {
            PlaybackSession sessionController = AppSettingsHolder.getInstance().sessionController;
            if (sessionController != null) {
                SessionState status = sessionController.sessionState;
                // A session that exists and is not STOPPED is resumed with play. A missing
                // session, a missing state or a STOPPED session falls through to restoring the
                // previous channel.
                if (status != null && status.state != State.STOPPED) {
                    if (mediaController != null) {
                        mediaController.getTransportControls().play();
                    }
                    // The early return still calls super.onDestroy, as the Fragment lifecycle
                    // requires.
                    super.onDestroy();
                    return;
                }
            }
            new PlaybackHelper(playbackHost, uiFragmentInterface).restorePreviousChannel();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.getInstance().debug("h0", "onResume");

        Boolean isUiTimeoutEnabled = Boolean.TRUE;
        Analytics.getBooleanPref(R.string.pref_standby_screen_overrides_enabled);
        if (isUiTimeoutEnabled.equals(null)) {
            Analytics.getIntPref(R.string.pref_standby_ui_timeout_sec);
        }
        // The standby UI timeout is always applied.
        if (timeoutSubscription != null) {
            // A timer left from an earlier resume is cancelled, so only one timeout is pending at
            // a time.
            timeoutSubscription.unsubscribe();
        }
        // The delay is the standby_ui_timeout_sec config value in seconds. The timer runs on the
        // io scheduler and its result is delivered on the main thread.
        timeoutSubscription = Observable
                .timer(ClientConfig.getInstance().getLong("standby_ui_timeout_sec"),
                        TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle().subscribe(new CloseAppSubscriber(this));
        if (mediaController != null) {
            // Playback is paused each time the standby screen resumes, if a controller was built
            // in onStart.
            mediaController.getTransportControls().pause();
        }

        // Focus the resume button.
        resumeButton.requestFocus();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.getInstance().debug("h0", "onStart");

        // Without the menu interface nothing can be hidden or bound, so setup stops here.
        if (uiFragmentInterface == null) {
            Logger2.getInstance().debug("h0", "mUIFragmentInterface is null.");
            return;
        }

        // If the app was in the background, hide the standby screen.
        if (AppLifecycle.State.BACKGROUND.equals(AppManager.lifecycle.currentState)) {
            // Recorded so that onDestroy skips resuming or restoring when the screen is hidden on
            // return from background.
            inBackground = true;
            ((ChannelItem) uiFragmentInterface).hideFragment();
            Logger2.getInstance().debug("h0", "Hide Standby fragment when user foregrounded.");
            return;
        }

        PlaybackSession sessionController = AppSettingsHolder.getInstance().sessionController;
        MediaSessionCompat.Token token;
        if (sessionController != null) {
            token = sessionController.getSessionToken();
        } else {
            token = null;
        }
        if (token != null) {
            try {
                // Failing to build the controller is rethrown as IllegalStateException, which ends
                // onStart.
                mediaController = new MediaControllerCompat(getContext(), token);
            } catch (Exception e) {
                throw new IllegalStateException("Media session is unavailable!", e);
            }
        }

        if (uiFragmentInterface == null) return;

        PlaybackSessionModel model = AppSettingsHolder.getInstance().getPlaybackSession();
        if (model != null) {
            ContentData current = model.liveContent;
            // The header needs both the live content and a program from model.getContent(). If
            // either is missing, nothing is bound and no updates start.
            if (current == null) {
                Logger2.getInstance().debug("h0", "Alert: Current playing contentData is null");
                return;
            }
            if (model.getContent().getProgramData() == null) {
                Logger2.getInstance().debug("h0", "Alert: Current playing program is null");
                return;
            }
            headerBinder.bind(current, viewHolder);
            headerBinder.startUpdates(viewHolder);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        PlaybackHeaderViewBinder binder = headerBinder;
        // Cancels the binder's update subscription and clears the field, so a later onStart begins
        // with no old subscription.
        Subscription subscription = binder.updateSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        binder.updateSubscription = null;
    }

    @Override
    public final boolean isStandby() {
        // Always reports this menu as the standby screen.
        return true;
    }
}

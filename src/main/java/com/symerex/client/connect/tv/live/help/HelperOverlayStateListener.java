/*
 * Media controller callback that adds a HelperOverlayFragment when live playback starts. On each
 * STATE_PLAYING it checks, in order, that there is a current session, that its media type is LIVE,
 * that no fragment tagged HelperOverlayFragment is found, that the lifecycle flag
 * quickChannelChangeInfoShown is present and false, and that the current toast's view is not
 * showing. Only when every check holds does it commit a transaction that adds the overlay to
 * ui_helper_overlay_frame. An IllegalStateException from the transaction is logged instead of
 * propagating out of the callback.
 */
package com.symerex.client.connect.tv.live.help;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import mediasession.PlaybackSession;
import app.playback.PlaybackSessionModel;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.lifecycle.AppLifecycleState;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.summitbroadband.tv.platform.R;

import widgets.HelperOverlayConfig;

/**
 * The listener listens for media controller state changes.
 * <p>
 * When LIVE playback starts and the quick channel change info has not been shown yet,
 * the helper overlay is added.
 */
public final class HelperOverlayStateListener extends MediaControllerCompat.Callback {

    public final PlaybackSession host;
    public final FragmentManager fragmentManager;

    /** Constructor */
    public HelperOverlayStateListener(
            PlaybackSession mediaSessionController,
            FragmentManager manager) {
        host = mediaSessionController;
        fragmentManager = manager;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        if (playbackState != null) {
            if (playbackState.getState()
                    == PlaybackStateCompat.STATE_PLAYING) {
                PlaybackSessionModel playbackSession
                        = host.currentSession;
                // With no current session the media type is unknown, so nothing is added.
                if (playbackSession != null) {
                    // show HelperOverlayFragment for LIVE media only
                    if (playbackSession.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                        int transitionValue = androidx.leanback.transition.c_2.e;
                        FragmentManager manager = fragmentManager;
                        // Skips the add when the manager already knows a fragment under this tag.
                        if (manager.findFragmentByTag("HelperOverlayFragment") == null) {
                            Object shownFlag = AppLifecycleState.getInstance().values
                                    .get("quickChannelChangeInfoShown");
                            // A missing flag counts as shown here, so the overlay appears only
                            // once the flag exists and is false. QuickChannelChangeFilter instead
                            // treats a missing flag as not shown.
                            if (shownFlag != null && !(Boolean) shownFlag) {
                                Toast toast = ToastHelper.currentToast;
                                View view;
                                boolean hasUI;
                                // Example: a toast whose view is on screen gives hasUI true and
                                // skips the overlay; no current toast, or a toast without a view,
                                // gives false and lets the overlay be added.
                                if (toast != null && (view = toast.getView()) != null) {
                                    hasUI = view.isShown();
                                } else {
                                    hasUI = false;
                                }
                                if (!hasUI) {
                                    int overlayDefault = HelperOverlayConfig.DEFAULT;
                                    HelperOverlayFragment helper = new HelperOverlayFragment();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    // FragmentTransaction.commit throws IllegalStateException when
                                    // called after the activity has saved its state; the catch
                                    // turns that into an error log.
                                    try {
                                        // Remove any existing HelperOverlayFragment (defensive)
                                        if (manager.findFragmentByTag("HelperOverlayFragment") != null) {
                                            FragmentTransaction removal = manager.beginTransaction();
                                            removal.remove(manager.findFragmentById(R.id.ui_helper_overlay_frame));
                                            removal.commit();
                                        }
                                        transaction.add(R.id.ui_helper_overlay_frame, helper,
                                                "HelperOverlayFragment");
                                        // commit schedules the add asynchronously, so the fragment
                                        // is not yet attached when the next line logs it.
                                        transaction.commit();
                                        Logger2.get()
                                                .debug("c",
                                                        "Added HelperOverlayFragment {}.",
                                                        helper.getFragmentTag());
                                    } catch (IllegalStateException e) {
                                        // Only the exception message is logged, not the stack
                                        // trace.
                                        Logger2.get()
                                                .error("c",
                                                        "Failed to add HelperOverlayFragment with exception {}",
                                                        e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import com.symerex.client.connect.core.datasources.ContentData;

import app.launch.StartupChain;
import app.media.url.ProgramUtils;
import app.mediasession.UiActionDispatcher;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import requests.PlaybackRequest2;

/**
 * Plays a content item on the phone once the playback checks pass (sign-in, rights, vending,
 * policy and, when the request asks for it, the parental PIN); the checks show their own dialogs.
 */
public final class QuotaChangeEvent {

    /** Told how the launch ended. */
    public interface ResultCallback {
        /** The checks passed and the player was opened. */
        void onSuccess();

        /** A check failed (a PlaybackException carries its code) or could not run. */
        void onError(Throwable throwable);
    }

    private QuotaChangeEvent() {
    }

    /**
     * Runs the checks for contentData over activity, then opens the player on it. refresh makes
     * the checks ask again instead of using what they already know.
     */
    public static void launch(Activity activity, ContentData contentData, ResultCallback callback, boolean refresh) {
        launch(activity, contentData, callback, refresh, false);
    }

    /**
     * The same; with returnToFeatured (a featured item was tapped) a playback error alert takes
     * the user back to the featured tab.
     */
    public static void launch(Activity activity, ContentData contentData, ResultCallback callback, boolean refresh,
            boolean returnToFeatured) {
        PlaybackRequest2 request = new PlaybackRequest2(contentData);
        new StartupChain().buildSteps(activity, request, refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (returnToFeatured) {
                        PlaybackLauncher.launch(activity, contentData, null, true);
                    } else {
                        new UiActionDispatcher(3, activity, contentData).call();
                    }
                    callback.onSuccess();
                }, error -> {
                    // A refused check tells the user why, as the TV's launcher does.
                    if (error instanceof PlaybackException) {
                        ProgramUtils.showPlaybackError(activity, error);
                    }
                    callback.onError(error);
                });
    }

    /** The callback of a tap on a content item: a failed check is logged (its alert is shown by launch). */
    public static ResultCallback logging(String tag) {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.getInstance().warn(tag, "Playback not started: {}", throwable);
            }
        };
    }
}

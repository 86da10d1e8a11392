package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import com.symerex.client.connect.core.datasources.ContentData;

import app.launch.StartupChain;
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
        PlaybackRequest2 request = new PlaybackRequest2(contentData);
        new StartupChain().buildSteps(activity, request, refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    PlaybackLauncher.launch(activity, contentData, null, false);
                    callback.onSuccess();
                }, callback::onError);
    }
}

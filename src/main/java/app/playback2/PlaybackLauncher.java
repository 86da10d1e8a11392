/*
 * Starts playback of content behind a login check. startPlayback wraps the content in a
 * PlaybackRequest2 with its start-over flag and hands it to checkAndStart. checkAndStart runs a
 * LoginCheck through a StartupChain, then calls resumePlayback on completion or
 * PlaybackErrorHandler on failure. resumePlayback resolves the playback target, checks that the
 * asset is available, and delivers the outcome on the main thread. The static pendingRequest holds
 * the request that PlaybackErrorHandler stores when a login is needed.
 */
package app.playback2;

import requests.PlaybackRequest2;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.core.Completable;

import io.reactivex.rxjava3.functions.Action;

import app.playback.checks.LoginCheck;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ReactiveDispatcher;
import com.symerex.client.connect.core.recording.RecordingPlaybackAction;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import app.core.AppComponent;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import app.launch.StartupChain;

import rx.android.schedulers.AndroidSchedulers;

import app.playback.resolve.AssetAvailabilityCheck;
import app.playback.resolve.PlaybackTargetResolver;

import rx.schedulers.Schedulers;

public final class PlaybackLauncher {
    /**
     * Written by PlaybackErrorHandler on error code 1; this class never reads or clears it.
     */
    public static PlaybackRequest2 pendingRequest;

    public static void resumePlayback(PlaybackRequest2 request, MenuNavigator navigator, PlaybackHost playbackHost) {
        Fragment fragment = ((ChannelItem) navigator).getFragment();
        Activity activity = fragment != null ? fragment.getActivity() : null;
        // If the navigator has no fragment, or the fragment has no activity, the request is
        // dropped with no callback and no error.
        if (activity == null) {
            return;
        }
        TvController tvActivity = (TvController) playbackHost;
        tvActivity.prepareForPlayback();

        ContentData contentData = request.content;
        boolean catchupAllowed = request.catchupAllowed;
        // Target resolution and the availability check, which is given catchupAllowed, run on the
        // io scheduler. RecordingPlaybackAction receives the result and ReactiveDispatcher any
        // error, both on the Android main thread.
        PlaybackTargetResolver.resolveTarget(contentData).flatMap(new AssetAvailabilityCheck(catchupAllowed))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordingPlaybackAction(2, tvActivity, request, navigator), new ReactiveDispatcher(4, tvActivity, navigator));
    }

    public static void startPlayback(ContentData contentData, MenuNavigator navigator, PlaybackHost host, boolean startOver) {
        PlaybackRequest2 request = new PlaybackRequest2(contentData);
        request.fromStart = startOver;
        checkAndStart(request, navigator, host);
    }

    // Runs the login check first and resumes playback once it completes.
    public static void checkAndStart(PlaybackRequest2 request, MenuNavigator navigator, PlaybackHost host) {
        LoginController loginController = ((AppComponent) AppManager.dependencies).getLoginController();
        StartupChain startupChain = new StartupChain();
        startupChain.refresh = true;
        LoginCheck loginCheck = new LoginCheck(loginController);
        Completable completableSource = startupChain.wrapStep(loginCheck);
        Action onComplete = () -> resumePlayback(request, navigator, host);
        PlaybackErrorHandler errorHandler = new PlaybackErrorHandler(request, loginController, navigator);
        // CallbackCompletableObserver takes the error consumer first and the completion action
        // second. Nothing runs until the subscribe call below starts the login check.
        CallbackCompletableObserver subscribe = new CallbackCompletableObserver(errorHandler, onComplete);
        completableSource.subscribe(subscribe);
    }
}

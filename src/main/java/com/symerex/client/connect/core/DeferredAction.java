/*
 * Runs one of several deferred UI and playback steps as an RxJava 1 Action0, picking the step by
 * actionId when call() runs. Each case casts target and argument to the types it expects, so an id
 * paired with objects of other types fails with a ClassCastException when call() runs, not at
 * construction. Ids 0 to 6 have their own cases, and any other id falls to the default case, which
 * registers a media callback.
 */
package com.symerex.client.connect.core;

import android.os.Build;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;

import analytics.Analytics;
import app.catchup.CatchupPageLoader;
import mediasession.PlaybackSession;
import app.vending.SeriesPresenter;
import com.symerex.client.connect.core.epg.EpgDataBaseImpl;
import com.symerex.client.connect.core.login.LoginActionRunnable;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.playback.InlinePlayerController;
import com.symerex.client.connect.tv.playback.PlaybackManager;
import com.symerex.client.util.StringUtils;
import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import java.util.List;

public final class DeferredAction implements rx.functions.Action0 {
    
    public final int actionId;
    public final Object target;
    public final Object argument;
    
    public DeferredAction(int id, Object target, Object argument) {
        this.actionId = id;
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public void call() {
        switch (actionId) {
            case 0: BaseActivity.runStartupCallback((BaseActivity) target, (StartupCallback) argument);     break;
            case 1: SeriesPresenter seriesPresenter = (SeriesPresenter) target;
                    EpisodeInfoModel episodeInfoModel = (EpisodeInfoModel) argument;
                    seriesPresenter.view.showEpisodeInfo(episodeInfoModel);                                 break;
            // Here the roles swap: target carries the list to save and argument carries the
            // database it is saved into.
            case 2: EpgDataBaseImpl.saveList((EpgDataBaseImpl) argument, (List) target);                    break;
            case 3: PlaybackSession mediaSessionController = (PlaybackSession) target;
                    PlaybackSession.PlaybackRequest playbackRequest = (PlaybackSession.PlaybackRequest) argument;
                    // Passes true and an empty action, so nothing follows the fetch from here.
                    mediaSessionController.fetchSession(mediaSessionController.getContext(), playbackRequest, true, rx.functions.Actions.empty()); break;
            case 4: TvController tvController = (TvController) target;
                    Analytics.Reporter.report();
                    // Reports analytics first, then refreshes playback. Once refreshed, playback starts with
                    // LoginActionRunnable(tvController, 3).
                    Completable completable = RxJavaInterop.toV3Completable(PlaybackManager.getInstance().refresh())
                            .observeOn(AndroidSchedulers.mainThread());
                    LoginActionRunnable onError = new LoginActionRunnable(tvController, 3);
                    io.reactivex.rxjava3.functions.Consumer<Throwable> onComplete = Functions.emptyConsumer();
                    // CallbackCompletableObserver takes the error consumer first and the
                    // completion action second, so the empty consumer swallows refresh errors and
                    // the runnable runs only when the refresh completes.
                    completable.subscribe(new CallbackCompletableObserver(onComplete, onError));                  break;
            case 5: CatchupPageLoader catchupPageLoader = (CatchupPageLoader) target;
                    List items = (List) argument;
                    // Prepares the loader before deciding whether to cancel its pending task or
                    // lower its count.
                    catchupPageLoader.prepare();
                    // On Android versions before 8.0 (API 26), a page with items cancels the
                    // loader's scheduled task.
                    if (StringUtils.hasItems(items) && Build.VERSION.SDK_INT < 26) {
                        catchupPageLoader.handler.cancel(catchupPageLoader.task);
                    }
                    // The count drops by one when the page is empty or the count is under 5; for
                    // example, count 3 with two items becomes 2, while count 7 with two items
                    // stays 7.
                    if (items.isEmpty() || catchupPageLoader.getCount() < 5) {
                        catchupPageLoader.setCount(catchupPageLoader.getCount() - 1);
                    }
                    // The list passed in is emptied here, so the caller's list is changed.
                    items.clear();                                                                          break;
            case 6: InlinePlayerController inlinePlayerController = (InlinePlayerController) target;
                    ViewGroup inlinePlayerHolder = (ViewGroup) argument;
                    inlinePlayerController.attachTo(inlinePlayerHolder);                                    break;
            // Any id other than 0 to 6 lands here and registers the inline player's media callback
            // on the controller passed as argument.
            default: inlinePlayerController = (InlinePlayerController) target;
                    MediaControllerCompat mediaControllerCompat = (MediaControllerCompat) argument;
                    mediaControllerCompat.registerCallback(inlinePlayerController.mediaCallback);                          break;
        }
    }
}

/*
 * Acts as one of five handlers chosen by kind. Each handler casts owner and payload to the types
 * it needs, and casts the call argument t to the result it receives. Kind 0 handles a resume
 * check, kind 1 a resolved next episode, kind 2 a failure that falls back to a channel, kind 3 a
 * list of marketing tiles, and any other kind a playback start error. onEvent ignores kind. A kind
 * whose owner, payload or t has the wrong type fails with ClassCastException at the cast.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.datasources.ErrorLogger;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController;
import com.symerex.client.connect.core.media.playback.ui.PlaybackControls;
import com.symerex.client.connect.core.postroll.PostrollData;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.playback.MarketingTileBinder;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.connect.tv.playback.SplashTileLoader;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.CallAdapterUtilsKt;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import actions.ActionCallback;
import alert.AlertBuilderFactory;
import blocking.BlockingSubscriber;
import dialog.DialogAction;
import events.EventEmitter;
import events.EventSource;
import mediasession.DeferredAction;
import app.media.url.ProgramUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.playback.PlaybackSessionModel;
import startover.ConfirmAction;
import startover.StartOverDialogState;
import rx.Subscription;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code owner} and
 * {@code payload} carry the values the selected callback works on.
 */
public final class PlaybackActionHandler implements ActionCallback, EventSource {
    /**
     * Values 0 to 3 select their own case in call, and every other value falls to the default
     * case.
     */
    public final int kind;
    /**
     * Kinds 0 and 1 take a MobilePlaybackFragment, kind 2 a MediaResumer, kind 3 a
     * SplashTileLoader, and other kinds a PlaybackHelper. onEvent needs a CoroutineContext here.
     */
    public final Object owner;
    /**
     * Kind 0 takes the ContentData being played, kind 1 a PlaybackSessionModel, kind 2 the query
     * String, kind 3 the target SimpleDraweeView, and other kinds the Activity used for errors.
     * onEvent needs a Function2 here.
     */
    public final Object payload;

    public PlaybackActionHandler(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onEvent(EventEmitter event) {
        // The coroutine context and the two-argument function are handed on together with the
        // emitter, whatever kind is set.
        CallAdapterUtilsKt.rxSingle3((CoroutineContext) this.owner, (kotlin.jvm.functions.Function2) this.payload, event);
    }

    @Override
    public void call(Object t) {
        int i = this.kind;
        final Object payload = this.payload;
        final Object owner = this.owner;
        switch (i) {
            case 0: {
                MobilePlaybackFragment fragment = (MobilePlaybackFragment) owner;
                ContentData currContent = (ContentData) payload;
                ResumableContent resumableInfo = (ResumableContent) t;
                int marker = MobilePlaybackFragment.INIT_MARKER;
                // When the content can resume, switchToContent is tried first. Only when it
                // returns false is the existing player resumed, and only if the controller is
                // ready.
                if (resumableInfo.canResume) {
                    if (!fragment.switchToContent(currContent)) {
                        MediaPlaybackController controller = fragment.playbackController;
                        if (controller.isReady()) {
                            controller.playerHolder.getPlayer().resume();
                        }
                    }
                } else if (resumableInfo.type != ResumableContent.Type.STARTOVER) {
                    EpgChannelManager epgChannelManager = AppManager.bootstrap.getEpgManager();
                    String programId = currContent.getChannelId();
                    rx.Single programsSingle = epgChannelManager.getProgramsAtTime(TimeUtil.nowSeconds(), programId, false);
                    final MobilePlaybackFragment playbackFragment = fragment;
                    // The program lookup result is delivered on the main thread without blocking
                    // the calling thread.
                    programsSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
                        @Override
                        public void call(Object program) {
                            ContentData programContent = ContentDataMapper.fromProgram((ProgramData) program);
                            if (!playbackFragment.switchToContent(programContent)) {
                                // When switching to the looked-up program returns false, the
                                // fragment restarts the content and params it already holds.
                                playbackFragment.startPlayback(playbackFragment.playbackContent, playbackFragment.playbackParams);
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            // A lookup error is logged, and no playback is started.
                            Logger2.get().error("MobilePlaybackFragment", "program lookup failed: {}", error);
                        }
                    });
                } else {
                    // The pending action is replaced every time, even while a dialog is showing.
                    // In that case no second dialog is built, so only the stored action changes.
                    StartOverDialogState.pendingAction = new DeferredAction(4, fragment, currContent);
                    if (!StartOverDialogState.showing) {
                        AlertBuilderFactory.DialogConfigBuilder dialogConfigBuilder = new AlertBuilderFactory.DialogConfigBuilder();
                        dialogConfigBuilder.titleRes = R.string.startover_expired_title;
                        dialogConfigBuilder.messageRes = R.string.startover_expired_message;
                        dialogConfigBuilder.positiveButtonRes = R.string.ok;
                        dialogConfigBuilder.configure();
                        dialogConfigBuilder.cancelAction = new DialogAction(21);
                        dialogConfigBuilder.confirmAction = new ConfirmAction();
                        dialogConfigBuilder.show();
                    }
                }
                return;
            }
            case 1: {
                MobilePlaybackFragment fragment = (MobilePlaybackFragment) owner;
                PlaybackSessionModel playbackSessionModel = (PlaybackSessionModel) payload;
                ContentData nextEpisodeContent = (ContentData) t;
                int marker = MobilePlaybackFragment.INIT_MARKER;
                Logger2.get().debug("MobilePlaybackFragment", "Next Episode: " + nextEpisodeContent);
                // postrollData is rebuilt on every call, including when nextEpisodeContent is
                // null.
                fragment.postrollData = new PostrollData(playbackSessionModel.liveContent, nextEpisodeContent, playbackSessionModel.pastContent);
                if (nextEpisodeContent != null) {
                    Logger2.get().debug("MobilePlaybackFragment", "Resolved Next Episode is of type - " + nextEpisodeContent.type);
                    playbackSessionModel.thumbnailContent = nextEpisodeContent;
                    MediaPlaybackController mediaPlaybackController = fragment.playbackController;
                    // The button follows the current session's thumbnailContent, not
                    // nextEpisodeContent itself. When playbackSessionModel is that current
                    // session, the button is shown.
                    PlaybackSessionModel currentSession = MediaPlaybackController.getCurrentSession();
                    if (currentSession != null) {
                        ContentData nextContent = currentSession.thumbnailContent;
                        PlaybackControls controls = mediaPlaybackController.controls;
                        if (nextContent != null) {
                            controls.setNextEpisodeBtnVisibility(true);
                        } else {
                            controls.setNextEpisodeBtnVisibility(false);
                        }
                    }
                } else {
                    Logger2.get().warn("MobilePlaybackFragment", "Didn't get Resolved Next Episode");
                    // On null, the button visibility is left as it was, and only the session's
                    // thumbnail content is cleared.
                    playbackSessionModel.thumbnailContent = null;
                }
                return;
            }
            case 2: {
                MediaResumer mediaResumer = (MediaResumer) owner;
                String query = (String) payload;
                Throwable error = (Throwable) t;
                int zero = MediaResumer.ZERO;
                // The error in t isn't inspected. Any failure leads straight to playing the
                // channel named by the payload query.
                mediaResumer.playChannel(query);
                return;
            }
            case 3: {
                SplashTileLoader tileLoader = (SplashTileLoader) owner;
                SimpleDraweeView thumbView = (SimpleDraweeView) payload;
                List items = (List) t;
                SplashTileLoader splashTileLoader = SplashTileLoader.Companion.getInstance();
                // When the list counts as empty, only a debug line is logged and any earlier tile
                // subscription keeps running.
                if (StringUtils.isEmpty(items)) {
                    Logger2.get().debug("l", "marketing tile data is empty.");
                } else {
                    Subscription searchScheduler = tileLoader.tileSource;
                    // Unsubscribing the earlier poll first keeps at most one tile timer running
                    // per loader.
                    if (searchScheduler != null && !searchScheduler.isUnsubscribed()) {
                        tileLoader.tileSource.unsubscribe();
                    }
                    // interval(0, pollingInterval) ticks at once and then every pollingInterval
                    // seconds, e.g. at 0, 5 and 10 s for 5. Each tick reaches MarketingTileBinder
                    // on the main thread, and errors go to ErrorLogger.
                    tileLoader.tileSource = rx.Observable.interval(0L, tileLoader.pollingInterval, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MarketingTileBinder(thumbView, tileLoader, items), new ErrorLogger(13));
                }
                return;
            }
            default: {
                PlaybackHelper playbackHelper = (PlaybackHelper) owner;
                Activity activity = (Activity) payload;
                Throwable error = (Throwable) t;
                int flags = PlaybackHelper.defaultFlags;
                // An error that isn't a PlaybackException takes the helper's generic error path,
                // with the error text as the message.
                if (!(error instanceof PlaybackException)) {
                    Logger2.get().error("NET003DEBUG", "exception in startPlayback (possibly getting uri to startPlayback): {}", error);
                    playbackHelper.showPlaybackError(error.toString(), error);
                } else if (!playbackHelper.playbackRequest.outOfHome || ((PlaybackException) error).getErrorCode() != 15) {
                    ProgramUtils.showPlaybackError(activity, error);
                } else {
                    error.initCause(new Throwable("Cannot play In-Home specific content while traveling."));
                }
                return;
            }
        }
    }
}

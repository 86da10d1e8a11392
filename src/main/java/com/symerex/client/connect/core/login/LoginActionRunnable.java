/*
 * Runs one of several unrelated deferred actions, chosen by an integer kind, on a target object
 * that is cast to the type that kind expects. The actions stop provider polling, reset the last
 * logged-in profile, close a PIN dialog, resume or start playback when the TV screen comes back,
 * refresh a browse fragment, force-tune to an emergency alert channel, or stop an AsyncPlayer. The
 * resume path chooses between a deep link, a pending tune, a fresh start and a resume by content
 * type. That last option may subscribe to a program or recording lookup that runs on the io
 * scheduler and delivers its result on the main thread.
 */
package com.symerex.client.connect.core.login;

import android.media.AsyncPlayer;
import android.os.Handler;
import android.os.Looper;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.lifecycle.SessionState;
import com.symerex.client.connect.core.location.LocationActionRunnable;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.tv.ActionCallback;
import com.symerex.client.connect.tv.MediaResumeErrorHandler;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.TvMenu;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.ChannelSelector;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.util.StringUtils;

import analytics.Analytics;

import app.browse.BrowsePageRequest;

import app.core.AppComponent;
import component.LoginFlow;

import contentrules.ContentRules;

import io.reactivex.rxjava3.disposables.Disposable;

import eas.EasAlertListener;
import eas.PlaybackStarter;

import io.reactivex.rxjava3.functions.Action;

import overlay.OverlayPage;


import pendingtune.PendingTune;
import pendingtune.PendingTunes;

import parentalcontrol.PinDialog;

import requests.PlaybackRequest2;

import rx.Single;
import rx.schedulers.Schedulers;

import subscriptions.SubscriptionHandle;

import rx.android.schedulers.AndroidSchedulers;

public final class LoginActionRunnable implements Action {
    /**
     * Selects the branch of run: values 0 to 5 have their own branches, and any other value stops
     * an AsyncPlayer.
     */
    public final int kind;
    /**
     * Cast inside run to the type the kind needs, so a target paired with the wrong kind throws
     * ClassCastException when run executes.
     */
    public final Object target;

    public LoginActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Assigned only in the emergency-alert branch; it stays null when the profile has no
        // region.
        String channelId = null;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                AppLoginConfigKt.stopPollingForProvider((LoginFlow)target);
                return;
            case 1:
                AppLoginConfigKt.resetLastLoggedInProfile((ProfileManager)target);
                return;
            case 2: {
                PinDialog pinDialog = (PinDialog)target;
                int dialogType = PinDialog.dialogType;
                // Tears the dialog down in this order: internal clean-up, restoring the saved
                // orientation (only on mobile and only with an owner activity), disposing the
                // pending subscription, notifying the listener of success, and finally cancelling
                // the dialog.
                pinDialog.cleanUp();
                if (AppManager.isMobile() && pinDialog.getOwnerActivity() != null) {
                    pinDialog.getOwnerActivity().setRequestedOrientation(pinDialog.previousOrientation);
                }
                Disposable disposable = pinDialog.disposable;
                if (disposable != null) {
                    disposable.dispose();
                }
                PinDialog.BackPressListener backPressListener = pinDialog.resultListener;
                if (backPressListener != null) {
                    backPressListener.onSuccess();
                }
                pinDialog.cancel();
                return;
            }
            case 3: {
                TvController tvController = (TvController)target;
                boolean initialized = TvController.initialized;
                // Nothing happens unless the controller is resumed and no overlay page is on top
                // of the menu.
                if (tvController.isResumed() && !(tvController.getMenu().currentPage instanceof OverlayPage)) {
                    ContentData content = tvController.getExperienceModel().content;
                    ((AppComponent) AppManager.component).analytics();
                    Analytics.Tracker.update();
                    // In restricted mode, content the rules forbid is dropped so it is not
                    // resumed. If no channel is currently selected either, the fallback screen is
                    // shown and nothing plays.
                    if (ConnectUtils.isRestrictedMode() && !ContentRules.isAllowed(content)) {
                        if (ChannelSelector.getCurrent() == null) {
                            tvController.showFallback();
                            return;
                        }
                        tvController.getExperienceModel().content = null;
                    }
                    // Lite UX mode always discards the saved content, which leads to a fresh
                    // PlaybackHelper start below unless a deep link or a pending tune applies.
                    if (((AppComponent) AppManager.component).uxConfig().isLiteUXMode()) {
                        tvController.getExperienceModel().content = null;
                    }
                    // A pending deep link is only logged here and its flag cleared; this branch
                    // starts no playback.
                    if (tvController.getDeepLinkPending()) {
                        Logger2.getInstance().info("j", "Playing deep linked content");
                        tvController.setDeepLinkPending(false);
                    } else {
                        PendingTune pendingTune = PendingTunes.pending;
                        if (pendingTune != null) {
                            TvMenu menu = tvController.getMenu();
                            // The pending tune is cleared before it runs, so it executes at most
                            // once even if this action fires again.
                            PendingTunes.pending = null;
                            PendingTunes.execute(pendingTune, menu, tvController);
                            // Both fresh-start paths reset the quickChannelChangeInfoShown session
                            // value to false; the resume paths leave it untouched.
                            SessionState.getInstance().values.put("quickChannelChangeInfoShown", Boolean.FALSE);
                        } else {
                            UserExperienceModel model = tvController.getExperienceModel();
                            if (model.content == null) {
                                new PlaybackHelper(tvController, tvController.getMenu()).start(false);
                                SessionState.getInstance().values.put("quickChannelChangeInfoShown", Boolean.FALSE);
                            } else {
                                MediaResumer resumer = tvController.getMediaResumer();
                                ContentData resumeContent = model.content;
                                PlaybackHost host = resumer.host;
                                MenuNavigator navigator = resumer.navigator;
                                if (resumeContent == null) {
                                    new PlaybackHelper(host, navigator).start(false);
                                } else {
                                    // Resumes by content type: a program through the resumer, a
                                    // channel by looking up the program at the last position, an
                                    // individual recording by fetching it, and VOD through a
                                    // resume request. Any other type does nothing.
                                    ContentData.Type type = resumeContent.type;
                                    if (type == ContentData.Type.PROGRAM) {
                                        resumer.resumeProgram(resumeContent, model);
                                    } else if (type == ContentData.Type.CHANNEL) {
                                        String resumeChannelId = resumeContent.id;
                                        long lastPosition = model.lastPosition;
                                        // -1 marks an unknown last position, and playback then
                                        // falls back to a normal start.
                                        if (lastPosition == -1L) {
                                            Logger2.getInstance().warn("c",
                                                    "Media resume: could not get last playback position for {} channel id!! Falling back recent or first channel available.",
                                                    resumeChannelId);
                                            new PlaybackHelper(host, navigator).start(false);
                                        } else {
                                            ((TvController) host).prepareForResume();
                                            EpgChannelManager epgChannelManager = AppManager.services.epgChannelManager();
                                            // Any earlier program lookup is unsubscribed and
                                            // cleared first, so only one lookup's result reaches
                                            // the resumer.
                                            rx.Subscription subscription = resumer.subscription;
                                            if (subscription != null) {
                                                subscription.unsubscribe();
                                                resumer.subscription = null;
                                            }
                                            // The lookup uses lastPosition divided by 1000 with
                                            // integer division, so 3723500 becomes 3723. It runs
                                            // on the io scheduler and reports on the Android main
                                            // thread.
                                            Single programSingle = epgChannelManager.getProgramAt(lastPosition / 1000L, resumeChannelId, false)
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                                            LocationActionRunnable fallback = new LocationActionRunnable(resumer, 10);
                                            // falls back to the given value when the program lookup fails
                                            Single onErrorReturn = programSingle.onErrorReturn(fallback);
                                            // The subscription is kept on the resumer so a later
                                            // resume can cancel it. Results go to ResultAction,
                                            // and errors that still reach the subscriber go to
                                            // MediaResumeErrorHandler with the channel id and
                                            // position.
                                            resumer.subscription = onErrorReturn
                                                    .subscribe(new ResultAction(2, resumer, model),
                                                    new MediaResumeErrorHandler(resumer, resumeChannelId, lastPosition));
                                        }
                                    } else if (type == ContentData.Type.INDIVIDUAL_RECORDING) {
                                        // The recording is fetched by its program id off the main
                                        // thread. ActionCallback handles success and ResultAction
                                        // handles the error, and both hold the resumer and the
                                        // content.
                                        String programId = resumeContent.recording.program_id;
                                        RecordingUtils.getRecording(programId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ActionCallback(0, resumer, resumeContent),
                                                new ResultAction(1, resumer, resumeContent));
                                    } else if (resumeContent.isVod()) {
                                        // VOD resumes from the stored point, with details skipped,
                                        // fromStart off and resume on.
                                        PlaybackRequest2 request = new PlaybackRequest2(resumeContent);
                                        request.showDetails = false;
                                        request.fromStart = false;
                                        request.resume = true;
                                        new PlaybackHelper(host, navigator).play(request);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 4:
                ((BrowsePageRequest)target).fragment.refresh();
                return;
            case 5: {
                EasAlertListener easAlertListener = (EasAlertListener)target;
                // Looks up the region's channel in the ean_force_tune_channel_id config object;
                // optString returns null when the region has no entry.
                String region = easAlertListener.profileManager.getActiveProfileRegion();
                if (!StringUtils.isEmpty(region)) {
                    channelId = easAlertListener.config.getJson("ean_force_tune_channel_id").optString(region, null);
                }
                if (StringUtils.isNotEmpty(channelId)) {
                    EpgChannel channel = easAlertListener.channelManager.findChannel(channelId);
                    // On a match, the alert event is logged, the static active flag is set, and
                    // playback is posted to the main looper so it starts on the UI thread.
                    if (channel != null) {
                        Logger2.getInstance().logEvent(new EmergencyAlertEvent());
                        EasAlertListener.active = true;
                        new Handler(Looper.getMainLooper()).post(new PlaybackStarter(easAlertListener.playbackState, channel));
                        return;
                    }
                    // An id the channel manager does not know produces only a debug log, and no
                    // tune happens.
                    Logger2.getInstance().debug("TVEASAlertListener", "EAN channel with ID {} not available", channelId);
                    return;
                }
                Logger2.getInstance().debug("TVEASAlertListener", "No force tune channel for region {}", region);
                return;
            }
            // Any kind outside 0 to 5 ends up here and stops the AsyncPlayer target.
            default:
                ((AsyncPlayer)target).stop();
                return;
        }
    }
}

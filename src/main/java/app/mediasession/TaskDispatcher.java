/*
 * Bundles deferred actions behind one Action0. The constructor stores a kind and two untyped
 * values, and call casts them by kind to run one action. The actions are playback start, a
 * recording callback, the permission flow, one interval tick, a playback retry, a profile message
 * and catch-up channel focus. The nested Pending ties a completable to success and failure actions
 * and subscribes only when start is called.
 */
package app.mediasession;

import mediasession.PlaybackSession;

import android.app.Activity;
import android.util.TimingLogger;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingActionHandler2;
import com.symerex.client.connect.core.recording.RecordingStateListener;
import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.connect.core.util.PermissionManager;
import com.symerex.client.connect.core.util.rx.IntervalProducer;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.profile.ProfileActivity;

import rx.Subscriber;
import rx.Subscription;

import app.catchup.CatchupFragment;

import com.symerex.client.connect.core.epg.EpgChannel;

import rx.functions.Action0;

// Runs one of several deferred actions, chosen by kind
public final class TaskDispatcher implements Action0 {
    /**
     * Picks the case in call: 0 to 5 each have their own action, and any other value focuses a
     * catch-up channel.
     */
    public final int kind;
    /**
     * argument and extra must match the types cast for the chosen kind, or call throws
     * ClassCastException.
     */
    public final Object argument;
    public final Object extra;

    public TaskDispatcher(int kind, Object argument, Object extra) {
        this.kind = kind;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void call() {
        switch (kind) {
            case 0: {
                PlaybackSession controller = (PlaybackSession) argument;
                TimingLogger timingLogger = ((TimingLogger) extra);
                controller.startPlayback(timingLogger, false, null);
                break;
            }
            case 1: {
                RecordingStateListener listener = (RecordingStateListener) extra;
                RecordingActionHandler2.notifyCallback(listener);
                break;
            }
            case 2: {
                PermissionManager permissionManager = (PermissionManager) argument;
                Activity activity = (Activity) extra;
                // busy is set here and not reset in this method, so later dispatches are refused
                // while it stays true.
                if (permissionManager.busy) {
                    Logger2 logger = Logger2.getInstance();
                    logger.debug("i0", "Permission check flow is already in progress so preventing new flow");
                } else {
                    permissionManager.busy = true;
                    Logger2 logger = Logger2.getInstance();
                    logger.debug("i0", "displaying permission info screen to user");

                    // Mode 1 is the default. The stored preference, read as false when absent,
                    // switches it to mode 2.
                    permissionManager.dialogMode = 1;
                    if (AppPreferences.getInstance().preferences.getBoolean("dont_ask_again_permission_mode", false)) {
                        permissionManager.dialogMode = 2;
                    }
                    permissionManager.showPermissionOverlay(activity);
                }
                break;
            }
            case 3: {
                IntervalProducer producer = (IntervalProducer) argument;
                Subscriber subscriber = (Subscriber) extra;
                boolean unsubscribed = subscriber.isUnsubscribed();
                Subscription producerSubscription = producer.subscription;
                // A subscriber that has left stops the producer instead of receiving a value.
                if (unsubscribed) {
                    producerSubscription.unsubscribe();
                } else {
                    try {
                        // Post-increment: with count at 0, the subscriber gets 0 and count becomes
                        // 1 before emit is called.
                        subscriber.onNext(producer.count++);
                        producer.emit(subscriber);
                    } catch (Throwable e) {
                        producerSubscription.unsubscribe();
                        subscriber.onError(e);
                    }
                }
                break;
            }
            case 4: {
                MobilePlaybackFragment mobilePlaybackFragment = (MobilePlaybackFragment) argument;
                ContentData contentData = (ContentData) extra;
                // When the new content does not start, the last content is replayed with its last
                // options.
                if (!mobilePlaybackFragment.playContent(contentData)) {
                    mobilePlaybackFragment.restartPlayback(mobilePlaybackFragment.lastContent, mobilePlaybackFragment.lastOptions);
                }
                break;
            }
            case 5: {
                ProfileActivity profileActivity = (ProfileActivity) argument;
                String message = (String) extra;
                profileActivity.showMessage(message);
                break;
            }
            default: {
                CatchupFragment catchupFragment = (CatchupFragment) argument;
                EpgChannel channel = (EpgChannel) extra;
                catchupFragment.focusChannel(channel);
                break;
            }
        }
    }

    /** Starts building the run of {@code completable}: see {@link Pending}. */
    public static Pending from(rx.Completable completable) {
        return new Pending(completable);
    }

    /**
     * A completable with what to do when it completes and when it fails; nothing runs until
     * {@link #start()} subscribes to it.
     */
    public static final class Pending {
        public final rx.Completable completable;
        /**
         * Both actions default to empty ones, so a start without onError ignores a failure.
         */
        public Action0 success = rx.functions.Actions.empty();
        public rx.functions.Action1<? super Throwable> failure = rx.functions.Actions.empty();

        public Pending(rx.Completable completable) {
            this.completable = completable;
        }

        /** Run once the completable completes. */
        public Pending onSuccess(Action0 action) {
            // Replaces any earlier action; only the last one set is used.
            success = action;
            return this;
        }

        /** Given the error when the completable fails. */
        @SuppressWarnings("unchecked")
        public Pending onError(rx.functions.Action1 action) {
            failure = action;
            return this;
        }

        /** Subscribes to the completable; unsubscribing the result drops the pending actions. */
        public Subscription start() {
            // Each call subscribes again, with the actions set at that moment.
            return completable.subscribe(success, failure);
        }
    }
}

/*
 * Builds and starts the post-login work. A list of tasks runs one after another, then a group of
 * tasks runs in parallel, and both are joined into one Completable. build(context) first disposes
 * any sequence still running from an earlier build. It then returns a Single that, once
 * subscribed, runs the sequence, sends a local REFRESH_UI broadcast when the sequence finishes and
 * emits true. The running subscription is stored in a companion field, so every builder instance
 * shares it and each new build cancels the previous sequence. enableBackgroundVending only affects
 * the vending task if it is called before build.
 */
package com.symerex.client.connect.core.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cache.CacheKey2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.login.tasks.InitializeRecordingManager
import com.symerex.client.connect.core.login.tasks.LiteUXModeCheckTask
import com.symerex.client.connect.core.login.tasks.OOHModeCheckTask
import com.symerex.client.connect.core.login.tasks.SuspendAccountCheckTask
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.task.SequencerTaskRunner
import com.symerex.client.connect.core.sequencer.task.Sequence.ParallelTaskSequence
import com.symerex.client.connect.core.sequencer.task.Sequence.SequentialTaskSequence
import com.symerex.client.connect.core.sequencer.tasks.AuthenticatedVendingTask
import com.symerex.client.connect.core.sequencer.tasks.DmaTask
import com.symerex.client.connect.core.sequencer.tasks.DeviceManagerTask
import com.symerex.client.connect.core.sequencer.tasks.InitializeEpgDataLoader
import com.symerex.client.connect.core.sequencer.tasks.PrefsModelTask
import com.symerex.client.connect.core.sequencer.tasks.ProfileSetupTask
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingTask
import com.symerex.client.connect.core.sequencer.tasks.SetupTask
import com.symerex.client.connect.core.sequencer.tasks.UpdateEulaAcceptance
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.vending.VendingManager
import app.core.AppComponent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.single.SingleCreate

/**
 * The builder for login sequences. The "build" method returns a `Single<Boolean>` that runs the
 * sequence when subscribed and emits `true` once the sequence completes.
 */
internal class LoginSequenceBuilder {
    companion object {
        private val TAG = LoginSequenceBuilder::class.java.simpleName

        /**
         * There is one slot for the whole process, holding the observer of the most recently
         * subscribed sequence. Only the success path clears it, so after an error it stays set
         * until the next build.
         */
        private var mSequenceDisposable: Disposable? = null

        /**
         * It disposes and clears the slot only while the observer is not yet disposed. Disposing
         * cancels any task of that sequence that is still running.
         */
        private fun unsubscribeSequenceSubscription() {
            mSequenceDisposable?.let {
                if (!it.isDisposed) {
                    mSequenceDisposable!!.dispose()
                    mSequenceDisposable = null
                }
            }
        }

        /**
         * Each subscription to the returned Single subscribes to the same sequence again and
         * replaces mSequenceDisposable.
         */
        private fun build(sequence: Completable, context: Context): Single<Boolean> {
            return SingleCreate<Boolean> { emitter ->
                val onComplete = Action {
                    Logger2.getInstance().info(TAG, "sLoginSeqComplete.set: {}", true)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.symerex.mobiconnect.REFRESH_UI"))
                    Logger2.getInstance().info(TAG, "REFRESH_UI complete")
                    // The broadcast above is sent before this check, so it goes out whether or not
                    // the subscriber is still attached.
                    if (!emitter.isDisposed) {
                        Logger2.getInstance().info(TAG, "post auth login sequence complete, calling subscriber")
                        emitter.onSuccess(true)
                    } else {
                        Logger2.getInstance().info(TAG, "post auth login sequence complete, but subscriber is unsubscribed")
                    }

                    // On success only, this releases the shared slot, so a later build finds
                    // nothing left to cancel.
                    unsubscribeSequenceSubscription()
                }
                // The error is logged and passed on, and no REFRESH_UI broadcast is sent.
                val onError = Consumer<Throwable> { error ->
                    Logger2.getInstance().error(TAG, "Login sequence error occurred {}", error)
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }

                // The same observer subscribes to the sequence and serves as its disposable.
                val observer = CallbackCompletableObserver(onError, onComplete)
                mSequenceDisposable = observer
                // Disposing the Single's subscription disposes this observer, which cancels the
                // running sequence.
                emitter.setDisposable(observer)
                // The subscription comes last, so the disposable is already in place before any
                // task can complete or fail.
                sequence.subscribe(observer)
            }
        }
    }

    /**
     * This is read only when createSequence runs inside build, so it must be set before build is
     * called.
     */
    private var mEnableBackgroundVending = false

    /**
     * Invokes the sequence startup and returns a [Single] to the caller.
     */
    fun build(context: Context): Single<Boolean> {
        // This cancels the earlier sequence right away, even if the new Single is never
        // subscribed.
        unsubscribeSequenceSubscription()
        return build(createSequence(context), context)
    }

    /**
     * Returns this for chaining, for example
     * LoginSequenceBuilder().enableBackgroundVending(true).build(context).
     */
    fun enableBackgroundVending(enable: Boolean): LoginSequenceBuilder {
        mEnableBackgroundVending = enable
        return this
    }

    /**
     * All tasks are constructed here, during build(), from AppManager.dependencies. If that value
     * is not an AppComponent, the cast throws ClassCastException.
     */
    private fun createSequence(context: Context): Completable {
        val sequences: MutableList<SequencerTaskRunner> = ArrayList()
        val dependencies = AppManager.dependencies as AppComponent
        val profileManager = dependencies.getProfileManager()
        val providers = dependencies.providers
        val recordingsRefreshPolicyHandler = providers.recordingsRefreshPolicyHandlerProvider.get()
        val authController = dependencies.getAuthController()
        val config = dependencies.getClientConfig()
        // Touches the remote logging singleton before any task is created
        val remoteLoggingManager = RemoteLoggingManager.INSTANCE

        // Tasks that run one after another
        val tasks = arrayListOf<SequencerTask>(
                RemoteLoggingTask(context),
                LiteUXModeCheckTask(context, profileManager, dependencies.getEpgLoader()),
                OOHModeCheckTask(context, profileManager, authController, config),
                DmaTask(context, dependencies.getLocationInfo()),
                InitializeEpgDataLoader(context), // Sets up the epg loader
                AuthenticatedVendingTask(
                        mEnableBackgroundVending,
                        authController,
                        profileManager,
                        VendingManager.getInstance(),
                        dependencies.getDictionary(),
                        context))

        // Both sequences share the same key instance
        val cacheKey = CacheKey2()
        // The sequential group is added first, so it runs first.
        sequences.add(SequentialTaskSequence(tasks, cacheKey))

        // Tasks that run in parallel
        val parallelSequence = arrayOf<SequencerTask>(
                SuspendAccountCheckTask(context, profileManager),
                InitializeRecordingManager(
                        RecordingManager.instance,
                        authController,
                        profileManager,
                        recordingsRefreshPolicyHandler,
                        AppPreferences.getInstance(),
                        context),
                UpdateEulaAcceptance(profileManager, AppPreferences.getInstance(), context),
                DeviceManagerTask(DeviceManagerHelper.SequenceType.LOGIN,
                        providers.deviceManagerHelperProvider.get(), context),
                ProfileSetupTask(context, profileManager, AppPreferences.getInstance(),
                        dependencies.getPlaybackSession(),
                        dependencies.getEpgLoader(),
                        AppManager.appInfo),
                PrefsModelTask(dependencies.getPrefsModelProxy(), context),
                SetupTask(context))

        // The parallel group is added second and receives the same cacheKey.
        sequences.add(ParallelTaskSequence(parallelSequence.toList(), cacheKey))

        // concat subscribes to each runner only after the one before it completes, so the parallel
        // tasks start only after AuthenticatedVendingTask has finished. If the sequential group
        // fails, the parallel group never starts.
        return Completable.concat(sequences.map {
            it.toCompletable()
        })
    }
}

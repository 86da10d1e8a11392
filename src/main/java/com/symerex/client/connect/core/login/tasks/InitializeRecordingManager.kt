package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.core.AppComponent
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.connect.core.recording.api.RecordingService
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Login step: points the recording manager at the recording service for the account and profile
 * that just signed in, and starts loading their recordings in the background. The login goes on
 * without waiting for the recordings.
 */
class InitializeRecordingManager(
    val recordingManager: RecordingManager,
    val authController: AuthController,
    val profileManager: ProfileManager,
    val refreshPolicyHandler: RecordingsRefreshPolicyHandler,
    val preferences: AppPreferences,
    context: Context?,
) : SequencerTask(context) {

    override fun execute() {
        val dependencies = AppManager.dependencies as AppComponent
        val connector = dependencies.getRestConnector()
        RecordingManager.initialize(
            GuideRecordingApi(
                dependencies.guideApiProvider.get(),
                connector.getService(RecordingService::class.java),
                authController,
                profileManager,
            )
        )
        release()
        loadSubscription = recordingManager.loadRecordings().subscribe(
            { recordings -> Logger2.getInstance().debug(TAG, "loaded {} recordings", recordings.size) },
            { error -> Logger2.getInstance().error(TAG, "loading recordings failed: {}", error.toString()) },
        )
        taskComplete()
    }

    companion object {
        private const val TAG = "InitializeRecordingManager"

        @Volatile
        private var loadSubscription: rx.Subscription? = null

        /** Runs a recording callback with its argument. */
        @JvmStatic
        fun invokeAction(action: (Any?) -> Unit, arg: Any?) {
            action(arg)
        }

        /** Stops a recording load that is still running. */
        @JvmStatic
        fun release() {
            loadSubscription?.unsubscribe()
            loadSubscription = null
        }
    }
}

package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.AppUtils
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.data.Recording
import app.core.AppComponent
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Default [DataSourceRetryHandler] instance, used when the recording loader is not initialized. Calls that would
 * access the recordings API are reported as errors.
 */
class UninitializedRecordingLoader : DataSourceRetryHandler {
    /**
     * @see DataSourceRetryHandler.start
     */

    override fun start() {
        // This method intentionally left blank.
    }

    /**
     * @see DataSourceRetryHandler.stop
     */
    override fun stop() {
        // This method intentionally left blank.
    }

    /**
     * @see DataSourceRetryHandler.observeRecordings
     */
    override fun observeRecordings(): Observable<RecordingsSnapshot> {
        ErrorReporter.reportUninitialized("RecordingLoader not initialized.")
        // Gives subscribers an empty snapshot instead of an error, so callers keep working with no
        // recordings.
        return Observable.just(RecordingsSnapshot(emptyList(), emptyList()))
    }

    /**
     * @see DataSourceRetryHandler.getLoadState
     */
    override fun getLoadState(): String {
        ErrorReporter.reportUninitialized("RecordingLoader not initialized.")
        // Always reports the loader as not started.
        return "not_started"
    }

    /**
     * @see DataSourceRetryHandler.refresh
     */
    override fun refresh(): Completable {
        ErrorReporter.reportUninitialized("RecordingLoader not initialized.")
        return Completable.complete()
    }

    override fun getRecording(programId: String): Single<Recording>? {
        ErrorReporter.reportUninitialized("RecordingLoader not initialized.")
        return Single.just(null)
    }

    /**
     * Nested container for reporting errors found in this class.
     */
    object ErrorReporter {
        /**
         * Report an [IllegalStateException] with startup diagnostics via crashlytics when the uninitialized data
         * source is called, once for each change of the login status.
         *
         * @param message of the error.
         */
        fun reportUninitialized(message: String) {
            // Reports at most once per change of login status. The first call always reports,
            // because lastStatus starts null.
            val loginStatus = (AppManager.component as AppComponent).getLoginController().loginStatus
            val last = lastStatus
            // The status is compared by reference. Repeated calls with the same status are silent.
            if (last == null || loginStatus !== last) {
                lastStatus = loginStatus

                // Startup state, login status, token validity, active profile and screen names are
                // added to help diagnose why the loader was not set up.
                val customMessage = message + AppUtils.formatDebugLine("Startup sequence state", AppManager.lifecycle.startupSequence.state.name) +
                        AppUtils.formatDebugLine("Current app status", (AppManager.component as AppComponent).getLoginController().loginStatus.name) +  // Gather the info about tokens.
                        AppUtils.formatDebugLine("Valid access token?", (AppManager.component as AppComponent).getLoginController().authController.hasValidAccessToken().toString()) +
                        AppUtils.formatDebugLine("Active profile ID", (AppManager.component as AppComponent).getProfileManager().activeProfileId) + // Gather the info about screens.
                        AppUtils.formatDebugLine("Previous screen", Logger2.getInstance().screenInfo.PreviousScreenName) +
                        AppUtils.formatDebugLine("Current screen", Logger2.getInstance().screenInfo.ScreenName)

                LogManager.getInstance().error("f", customMessage)

                // Recorded as a non-fatal exception. Nothing is thrown to the caller.
                Crashlytics.recordException(IllegalStateException(customMessage))
            }
        }
    }

    companion object {
        /** Login status seen at the last report. */
        private var lastStatus: LoginStatus? = null
    }
}

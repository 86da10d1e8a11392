/*
 * Starts the application by building an ordered list of startup tasks, some bundled with
 * TaskGroup, and handing it to one RunSequence. A nested RunSequence covers splash, a group that
 * includes receiver registration and auto-login, and landing. For a chameleon build that has not
 * recorded operator setup in shared preferences, onCreate stops there. Otherwise it starts a
 * second sequence right after, without waiting on any callback from the first. The receivers set
 * during startup are unregistered in onTerminate, and credentials come from a prompt over the
 * current activity.
 */
package com.symerex.client.connect.mobile

import android.app.Activity
import android.content.BroadcastReceiver
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.sequencer.task.SequencerTaskFactory
import com.symerex.client.connect.core.sequencer.tasks.InitSequencer
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.login.promptForUserCredentials
import app.core.AppComponent
import app.launch.StartupChain
import provider.ProviderInfo

open class MobileAppManager : AppManager() {
    /**
     * Both are lateinit and are assigned by MobileAppManagerTasks.RegisterIntentReceivers.
     * onTerminate reads them, so they must have been set by then, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lmaoLaunchReceiver: BroadcastReceiver
    lateinit var localeReceiver: BroadcastReceiver

    /**
     * final keeps subclasses from changing the startup order.
     */
    final override fun onCreate() {
        super.onCreate()

        val tasks = listOf<AppManagerTasks.Task>(
            AppManagerTasks.InitLogger(),
            AppManagerTasks.InitAppComponents(),
            AppManagerTasks.LoadConfig(),
            InitSequencer(),
            AppManagerTasks.CheckNetwork(),
            AppManagerTasks.InitCrashReporter(),
            TaskGroup.create(
                AppManagerTasks.ReadCache(),
                AppManagerTasks.LoadSettings(),
                AppManagerTasks.LoadTheme()
            ),
            AppManagerTasks.RegisterCredentials(ProviderInfo.CredentialsCallbacks()),
            AppManagerTasks.InitAnalytics(),
            AppManagerTasks.InitImageLoader(),
            AppManagerTasks.InitNetwork(),
            TaskGroup.create(
                AppManagerTasks.SetupPlayer(),
                AppManagerTasks.SetupAds(),
                AppManagerTasks.SetupTracking(),
                AppManagerTasks.SetupPush(),
                AppManagerTasks.SetupDeepLinks(),
                AppManagerTasks.SetupStorage(),
                AppManagerTasks.SetupSession(),
                AppManagerTasks.SetupPrefs(),
                AppManagerTasks.SetupSync()
            ),
            AppManagerTasks.StartServices(),
            AppManagerTasks.RunSequence(
                listOf<AppManagerTasks.Task>(
                    ShowSplash(),
                    TaskGroup.create(
                        AppManagerTasks.LoadProfile(),
                        CheckUpdate(),
                        MobileAppManagerTasks.RegisterIntentReceivers(),
                        AutoLogin()
                    ),
                    ShowLanding()
                )
            ),
            AppManagerTasks.FinishStartup()
        )
        AppManagerTasks.RunSequence(tasks).start()

        // AppManager.dependencies must be an AppComponent here, or the cast throws.
        val prefs: AppPreferences = (AppManager.dependencies as AppComponent).getAppPreferences()
        // Example: in a chameleon build with the flag never written, getBoolean returns the
        // default false, so setup is needed and the second phase is skipped. In a non-chameleon
        // build, the flag is never read and the second phase always starts.
        val needsOperatorSetup = ConnectUtils.isChameleon() &&
            !prefs.sharedPreferences.getBoolean("chameleon_operator_setup_completed", false)

        if (needsOperatorSetup) {
            return
        }

        // The list is mutable so further tasks and a final group can be appended before it is
        // wrapped.
        val phase3Tasks = mutableListOf<AppManagerTasks.Task>(
            AppManagerTasks.LoadLocale(),
            AppManagerTasks.LoadRemoteConfig(),
            AppManagerTasks.CheckVersion(),
            AppManagerTasks.LoadCatalog(),
            AppManagerTasks.InitBilling(),
            AppManagerTasks.RefreshToken()
        )
        phase3Tasks.add(AppManagerTasks.RefreshToken())
        phase3Tasks.add(
            TaskGroup.create(
                AppManagerTasks.LoadOperator(),
                AppManagerTasks.InitDeviceManager(),
                AppManagerTasks.SetupStorage(),
                AppManagerTasks.LoadProfile(),
                AppManagerTasks.ReportStartup()
            )
        )
        val phase3Sequence = AppManagerTasks.RunSequence(phase3Tasks)
        phase3Sequence.start()
    }

    final override fun onTerminate() {
        // Both receivers are unregistered before super.onTerminate().
        unregisterReceiver(lmaoLaunchReceiver)
        unregisterReceiver(localeReceiver)
        // Clears the static loader reference held by StartupChain.
        StartupChain.loader = null
        super.onTerminate()
    }

    /**
     * Prompts only while some activity is current; with none, it returns null without showing a
     * prompt.
     */
    final override fun getAuthenticationInfo(): AuthenticationInfo? {
        val activity: Activity? = AppManager.getCurrentActivity()
        return if (activity != null) {
            promptForUserCredentials(this, activity)
        } else {
            null
        }
    }

    /**
     * Each call returns a fresh factory; nothing is cached.
     */
    final override fun getSequencerTaskFactory(): SequencerTaskFactory {
        return SequencerTaskFactory()
    }

    companion object {
        /**
         * A shared static that starts null; callers must handle it being unset.
         */
        @JvmField
        var messageWarden: MessageWarden? = null
    }
}

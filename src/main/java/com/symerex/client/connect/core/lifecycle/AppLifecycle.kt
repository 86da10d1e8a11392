package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.symerex.client.connect.core.log.Logger2
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's activities: which one is current, and whether the app as a whole is in the
 * foreground (some activity started) or the background. Listeners are told of each change.
 */
class AppLifecycle(val application: Application) {

    enum class State { FOREGROUND, BACKGROUND }

    /** What a back press at the top of the app does: the app's task goes behind the others. */
    inner class BackPressHandler {
        fun onBackPressed() {
            currentActivity?.moveTaskToBack(true)
        }
    }

    private val listeners = CopyOnWriteArrayList<AppLifecycleListener>()
    private var currentActivityRef: WeakReference<Activity>? = null
    private var startedCount = 0
    private var restarting = false
    private var wasInBackground = false
    private var changingConfigurations = false

    /** Set by the startup: the sequence of tasks the app runs before it is ready. */
    lateinit var startupSequence: AppStartupSequence

    val backPressHandler = BackPressHandler()

    @Volatile
    @JvmField
    var state: State = State.BACKGROUND

    /** The same state, under the name some callers read. */
    @Volatile
    @JvmField
    var currentState: State = State.BACKGROUND

    @get:JvmName("currentActivityValue")
    val currentActivity: Activity?
        get() = currentActivityRef?.get()

    fun getCurrentActivity(): Activity? = currentActivity

    val isStartupSequenceSet: Boolean
        get() = this::startupSequence.isInitialized

    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            currentActivityRef = WeakReference(activity)
            startedCount++
            if (startedCount > 1) restarting = false
            if (startedCount == 1 && !changingConfigurations) enterForeground()
            changingConfigurations = false
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            if (startedCount > 0) startedCount--
            changingConfigurations = activity.isChangingConfigurations
            // A configuration change stops and starts the activity again without leaving the app.
            if (startedCount == 0 && !activity.isChangingConfigurations) enterBackground()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            if (currentActivityRef?.get() === activity) currentActivityRef = null
        }
    }

    private fun enterForeground() {
        val fromRestart = restarting
        restarting = false
        val fromBackground = wasInBackground
        state = State.FOREGROUND
        currentState = State.FOREGROUND
        LifecycleSessionHolder.getInstance().onForeground(System.currentTimeMillis())
        Logger2.getInstance().debug(TAG, "foreground (fromBackground=$fromBackground, fromRestart=$fromRestart)")
        listeners.forEach { it.onForeground(fromBackground, fromRestart) }
    }

    private fun enterBackground() {
        state = State.BACKGROUND
        currentState = State.BACKGROUND
        wasInBackground = true
        LifecycleSessionHolder.getInstance().onBackground(System.currentTimeMillis())
        Logger2.getInstance().debug(TAG, "background (restarting=$restarting)")
        listeners.forEach { it.onBackground(restarting) }
    }

    fun addListener(listener: AppLifecycleListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AppLifecycleListener) {
        listeners.remove(listener)
    }

    /** Closes the app: every activity of its task is finished. */
    fun exitApp() {
        currentActivity?.finishAffinity()
    }

    /** Starts the app again from its launcher activity in a new task. */
    fun restart() {
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
        if (intent == null) {
            Logger2.getInstance().error(TAG, "no launch intent; cannot restart")
            return
        }
        restarting = true
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        application.startActivity(intent)
        currentActivity?.finish()
    }

    /**
     * Builds the activity anew, so it picks up a changed language or setting.
     *
     * @param reason why it is restarted, for the log
     */
    fun restartActivity(activity: Activity, reason: Int) {
        Logger2.getInstance().info(TAG, "restarting {} (reason {})", activity.javaClass.simpleName, reason)
        activity.recreate()
    }

    companion object {
        private const val TAG = "AppLifecycle"

        /** Leaves the app: the current activity and the ones under it in its task are finished. */
        @JvmStatic
        fun exitApp(lifecycle: AppLifecycle) {
            Logger2.getInstance().log(TAG, "Exit app")
            lifecycle.currentActivity?.finishAffinity()
        }
    }
}

/*
 * Hosts one active CoreFragment and hands it search, key events, alerts, new intents, resume, user
 * interaction and visible-behind cancellation. When the fragment is absent or declines, the
 * activity's default handling runs instead. activeFragment is the shared state: FragmentHost sets
 * it on each replace, and every forwarding method reads it. On creation, the activity finishes
 * unless it is the task root. Otherwise it inflates the layout, shows a ShellFragment and runs a
 * one-task sequencer for the Play services check, logging the result.
 */
package com.symerex.client.connect.mobile

import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import androidx.appcompat.widget.w0_2
import alert.AlertModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.CoreFragment
import com.symerex.client.connect.core.StartupCallback
import com.symerex.client.connect.core.deeplink.DeepLinkHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.TaskSequencer
import com.symerex.client.connect.core.util.ShellListener
import com.summitbroadband.tv.platform.R
import dispatch.IndexedRunnable
import input.KeyEventHandler

class MainShellActivity : BaseFragment(), StartupCallback, ShellListener {

    val logTag = "MainShellActivity"

    /**
     * The shell reports no screen views of its own.
     */
    override fun logScreenView(screenName: String) {}

    val deepLinkHandler: DeepLinkHandler
    var activeFragment: CoreFragment? = null
    val fragmentHost = FragmentHost()

    val keyEventRouter: KeyEventHandler = KeyEventHandler(this)

    init {
        deepLinkHandler = DeepLinkHandler()
    }

    override fun onCreate(bundle: Bundle?) {
        val savedInstanceState: Bundle? = null
        super.onCreate(savedInstanceState)

        val isTaskRoot = isTaskRoot
        Logger2.getInstance().log(logTag, "MainShellActivity Startup. isTaskRoot? $isTaskRoot")

        // When the activity is not the task root, it finishes at once and returns, so the layout,
        // shell fragment and Play services check are all skipped.
        if (!isTaskRoot) {
            finish()
            return
        }

        setContentView(R.layout.activity_main_shell)
        val shell = ShellFragment()
        fragmentHost.showFragment(shell)
        // Play services are checked on the shell, which can show the check's dialog.
        TaskSequencer(listOf(AppManager.instance.getSequencerTaskFactory().createGooglePlayServicesTask(this))).start(object : TaskSequencer.TaskListener {
            override fun onCompleted() = Logger2.getInstance().info(logTag, "Google Play services verified")
            override fun onError(ex: Throwable) = Logger2.getInstance().error(logTag, "Google Play services check failed: $ex")
        })
    }

    inner class FragmentHost {
        /**
         * commit() schedules the replace, but activeFragment points to the new fragment right
         * away, possibly before it is added; onAlert checks isAdded for that reason.
         */
        fun showFragment(fragment: CoreFragment) {
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.main_fragment_container, fragment, null)
            ft.commit()
            activeFragment = fragment
        }

        /** Shows [fragment] as the active one, as [showFragment] does. */
        fun dispatch(fragment: CoreFragment) = showFragment(fragment)
    }

    /**
     * Returning false keeps any panel menu from being shown, whatever the feature.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return false
    }

    override fun onSearchRequested(): Boolean {
        // || short-circuits, so super runs only when there is no active fragment or it returns
        // false; the key handlers below follow the same rule.
        return activeFragment?.onSearchRequested() == true || super.onSearchRequested()
    }

    /**
     * Global Key Event Handling (deferred to the active fragment)
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return activeFragment?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        return activeFragment?.onKeyLongPress(keyCode, event) == true || super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return activeFragment?.onKeyUp(keyCode, event) == true || super.onKeyUp(keyCode, event)
    }

    /**
     * The fragment sees each raw event first; super's dispatch then calls onKeyDown/onKeyUp above,
     * which offer the key to the fragment again.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        activeFragment?.let {
            if (it.dispatchKeyEvent(event)) {
                return true
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // On TV, back is swallowed; only non-TV devices get the default back behaviour.
        if (!AppManager.isTv()) {
            super.onBackPressed()
        }
    }

    override fun onAlert(alert: AlertModel) {
        Logger2.getInstance().log(logTag, "Received alert: $alert")

        activeFragment?.let {
            // An alert counts as handled only if the fragment is attached and returns true;
            // otherwise the superclass handles it.
            if (it.isAdded && it.onAlert(alert)) {
                return
            }
        }

        super.onAlert(alert)
    }

    override fun onStartupComplete() {
        // Posting to the main looper runs the runnable on the main thread after the current
        // callback returns, even when this is called from another thread.
        Handler(mainLooper).post(IndexedRunnable(this, 17))
    }

    override fun refreshOnMainThread() {
        Handler(mainLooper).post(w0_2(this, 13))
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger2.getInstance().log(logTag, "MainShellActivity - onRestoreInstanceState")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent() calls return it rather than the launching
        // one.
        setIntent(intent)

        val activeFragment = activeFragment
        activeFragment?.onHandleIntent(intent)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // Runs after the hosted fragments have resumed, so the fragment's resume actions see it in
        // a resumed state.
        activeFragment?.onResumeActions()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        activeFragment?.onUserInteraction()
    }

    override fun onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled()

        activeFragment?.onVisibleBehindCanceled()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only these five levels clear caches; TRIM_MEMORY_UI_HIDDEN and TRIM_MEMORY_BACKGROUND do
        // nothing here. The hasBeenInitialized check keeps the pipeline from being touched before
        // Fresco is set up.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> if (Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().clearMemoryCaches()
            }
        }
    }

    companion object {
        @JvmField
        var pendingRoute = ""
    }
}

package com.symerex.client.connect.mobile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import app.core.AppComponent
import com.symerex.client.connect.core.CoreFragment
import com.symerex.client.connect.core.lmao.LmaoDeeplinkHandler
import com.symerex.client.connect.core.StartupCallback
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.tv.TvMainActivity
import com.summitbroadband.tv.platform.R
import rx.Subscription

/**
 * The launcher's screen: the splash while the startup sequence runs, then the landing screen.
 * It waits for the startup sequence and tells its activity (a [StartupCallback]) when it is done;
 * what it shows follows [MainShellActivity.pendingRoute].
 */
class ShellFragment : CoreFragment() {

    private var startupSubscription: Subscription? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var progressView: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_shell, container, false)
        titleView = view.findViewById(R.id.shell_title)
        messageView = view.findViewById(R.id.shell_message)
        progressView = view.findViewById(R.id.shell_progress)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render()
    }

    override fun onStart() {
        super.onStart()
        val callback = activity as? StartupCallback ?: return
        startupSubscription?.unsubscribe()
        startupSubscription = AppManager.startupObservable.subscribe(
            { callback.onStartupComplete() },
            { e ->
                Logger2.getInstance().error(TAG, "startup failed: {}", e.toString())
                failed = true
                render()
            }
        )
    }

    override fun onStop() {
        startupSubscription?.unsubscribe()
        startupSubscription = null
        super.onStop()
    }

    private var failed = false

    /** A link sent to the running shell (the LMAO app's, see [LmaoLaunchReceiver]): its route names the LMAO action. */
    override fun onHandleIntent(intent: Intent) {
        val shell = activity as? MainShellActivity ?: return
        val link = shell.deepLinkHandler.parse(intent) ?: return
        LmaoDeeplinkHandler().handleDeeplink(shell, Uri.Builder().path(link.route).build(), link.query.isNotEmpty())
    }

    /** Shows the screen of the current route. */
    fun render() {
        val message = messageView ?: return
        titleView?.text = AppManager.appName
        when {
            failed -> {
                progressView?.visibility = View.GONE
                message.setText(R.string.shell_startup_failed)
            }
            MainShellActivity.pendingRoute == ROUTE_LANDING -> {
                progressView?.visibility = View.GONE
                message.setText(R.string.shell_landing_message)
            }
            else -> {
                progressView?.visibility = View.VISIBLE
                message.setText(R.string.shell_splash_message)
            }
        }
        Logger2.getInstance().debug(TAG, "shell shows route '${MainShellActivity.pendingRoute}'")
    }

    companion object {
        private const val TAG = "ShellFragment"
        const val ROUTE_SPLASH = "splash"
        const val ROUTE_LANDING = "landing"

        /**
         * Opens the landing screen: the main screen once the user is logged in. A user with no
         * stored session signs in on the login screen first (see LoginController.loginCompletable);
         * without a login the shell stays on its landing message.
         */
        @JvmStatic
        fun land(activity: Activity) {
            val loginController = (AppManager.dependencies as AppComponent).loginController()
            loginController.tryToLogin { result ->
                if (result.loginStatus == LoginStatus.LoggedIn) {
                    val main = if (AppManager.isTv()) TvMainActivity::class.java else MainActivity::class.java
                    activity.startActivity(Intent(activity, main))
                }
            }
        }

        /** Where the shell goes once the startup sequence is complete. */
        @JvmField
        var nextRoute: String = ROUTE_LANDING
    }
}

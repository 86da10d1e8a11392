/*
 * Base FragmentActivity that handles alerts, activity results and permission results through a
 * CoreActivityDelegate in the same way as BaseActivity. It registers the delegate's refresh
 * receiver for two actions, subscription changes and UI refresh. It ignores refresh messages and
 * screen logging, because onRefreshAction and logScreenView are empty. onResume, onPause and
 * onDestroy are final, so subclasses cannot change the delegate teardown or the order of the alert
 * subscription.
 */
package com.symerex.client.connect.core

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import alert.AlertManager
import alert.AlertModel
import alert.ErrorAlert
import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.util.PermissionManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class BaseFragment : androidx.fragment.app.FragmentActivity(), ScreenEventListener {
    lateinit var activityDelegate: CoreActivityDelegate
    @JvmField
    val tag: String = BaseFragment::class.java.simpleName
    /**
     * Error alerts shown by onAlert receive this listener.
     */
    @JvmField
    val errorListener = z_2(this, 5)

    final override fun logScreenView() {}

    /**
     * Results reach the delegate only after the framework has handled them.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityDelegate.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onAlert(alert: AlertModel) {
        if (alert is ErrorAlert) {
            AlertManager.getInstance()
            alert.showError(this, errorListener)
        } else {
            AlertManager.getInstance()
            alert.show(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val delegate = CoreActivityDelegate(this)
        activityDelegate = delegate
        val filter = IntentFilter()
        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED")
        filter.addAction("com.symerex.mobiconnect.REFRESH_UI")
        // Unlike BaseActivity, this receiver is not registered for the close-app action.
        LocalBroadcastManager.getInstance(delegate.activity).registerReceiver(delegate.refreshReceiver, filter)
    }

    final override fun onDestroy() {
        val delegate = activityDelegate
        try {
            LocalBroadcastManager.getInstance(delegate.activity).unregisterReceiver(delegate.refreshReceiver)
        } catch (e: IllegalArgumentException) {
            Logger.getInstance().warn(delegate.tag, "RefreshReceiver is already unregistered")
        }
        AlertModel.dismissAll()
        super.onDestroy()
    }

    final override fun onPause() {
        super.onPause()
        val delegate = activityDelegate
        // Alerts stop reaching this activity while it is paused; onResume subscribes a fresh
        // AlertSubscriber.
        delegate.alertSubscriber?.unsubscribe()
        delegate.alertSubscriber = null
    }

    final override fun onRefreshAction(message: String) {}

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are handed to PermissionManager together with the delegate's activity
        // rather than this instance directly.
        PermissionManager.getInstance().onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            activityDelegate.activity
        )
    }

    final override fun onResume() {
        super.onResume()
        val delegate = activityDelegate
        delegate.alertSubscriber?.unsubscribe()
        delegate.alertSubscriber = null
        delegate.alertSubscriber = AlertSubscriber(delegate)
        AlertManager.getInstance().subscribe(delegate.alertSubscriber)
        delegate.coreActivity.logScreenView()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}

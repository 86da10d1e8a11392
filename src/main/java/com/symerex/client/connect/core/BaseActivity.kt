/*
 * Base activity that ties each screen into the app's alert, refresh and startup handling. onCreate
 * builds a CoreActivityDelegate and registers its refresh receiver for local broadcasts, which
 * onDestroy undoes. onResume subscribes a fresh AlertSubscriber to AlertManager and onPause drops
 * it, so alerts reach onAlert only while the activity is in the foreground. Refresh messages go
 * through onRefreshAction to the subclass's refreshUI, except the close-app action, which finishes
 * the activity. Optional subscriptions restart the activity when the dictionary language changes
 * and notify a StartupCallback once startup completes.
 */
package com.symerex.client.connect.core

import alert.AlertManager
import alert.AlertModel
import alert.ErrorAlert
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import app.core.AppComponent
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.util.PermissionManager
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver

abstract class BaseActivity : AppCompatActivity(), ScreenEventListener {
    /**
     * Created in onCreate; a lifecycle callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivityDelegate: CoreActivityDelegate
    protected lateinit var mHandler: Handler
    /**
     * RxJava 1 subscription to the startup sequence, cleared once the sequence finishes or fails.
     */
    private var mSubscription: rx.Subscription? = null
    /**
     * Language-change subscription, held as an RxJava 3 Disposable; subscribing again disposes the
     * previous one first.
     */
    private var mLanguageChangedDisposable: io.reactivex.rxjava3.disposables.Disposable? = null
    @JvmField
    var screenName: String = ""
    @JvmField
    var mDisableAutomaticScreenLogging = false

    abstract override fun logScreenView(screenName: String?)

    /**
     * When mDisableAutomaticScreenLogging is set, nothing is logged here, so only explicit calls
     * to logScreenView(String) log the screen.
     */
    override fun logScreenView() {
        if (!mDisableAutomaticScreenLogging) {
            logScreenView(getScreenName())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mActivityDelegate.handleActivityResult(requestCode, resultCode, data)
    }

    abstract fun getOnErrorListener(): ErrorAlert.OnErrorListener?

    override fun onAlert(alert: AlertModel) {
        // Error alerts are shown with the listener the subclass supplies, which may be null; all
        // other alerts are shown without a listener.
        if (alert is ErrorAlert) {
            AlertManager.getInstance()
            alert.showError(this, getOnErrorListener())
        } else {
            AlertManager.getInstance()
            alert.show(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityDelegate = CoreActivityDelegate(this)
        mHandler = Handler(mainLooper)
        // The receiver stays registered until onDestroy, so refresh broadcasts also reach
        // activities that are paused.
        val filter = IntentFilter()
        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED")
        filter.addAction("com.symerex.mobiconnect.REFRESH_UI")
        // The standby screen's timeout and alerts that close on dismiss close the app.
        filter.addAction("com.symerex.mobiconnect.CLOSE_APP")
        LocalBroadcastManager.getInstance(mActivityDelegate.activity).registerReceiver(mActivityDelegate.refreshReceiver, filter)
    }

    abstract fun refreshUI(message: String?)
    override fun onDestroy() {
        val delegate = mActivityDelegate
        // An IllegalArgumentException here is only logged, so onDestroy still dismisses the alerts
        // and calls super.
        try {
            LocalBroadcastManager.getInstance(delegate.activity).unregisterReceiver(delegate.refreshReceiver)
        } catch (e: IllegalArgumentException) {
            Logger.getInstance().warn(delegate.tag, "RefreshReceiver is already unregistered")
        }
        AlertModel.dismissAll()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val delegate = mActivityDelegate
        // Stops alert delivery while paused; onResume subscribes a new subscriber.
        delegate.alertSubscriber?.unsubscribe()
        delegate.alertSubscriber = null
    }

    final override fun onRefreshAction(message: String?) {
        // For example, the message com.symerex.mobiconnect.CLOSE_APP calls finish and returns, and
        // refreshUI is never called for it.
        if (message == "com.symerex.mobiconnect.CLOSE_APP") {
            finish()
            return
        }
        refreshUI(message)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance()
            .onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        val delegate = mActivityDelegate
        // Any leftover subscriber is released before a new one subscribes, so the delegate never
        // holds two at once.
        delegate.alertSubscriber?.unsubscribe()
        delegate.alertSubscriber = null
        delegate.alertSubscriber = AlertSubscriber(delegate)
        AlertManager.getInstance().subscribe(delegate.alertSubscriber)
        delegate.coreActivity.logScreenView()
    }

    /**
     * For example, with screenName empty, an activity of class SettingsActivity reports
     * SettingsActivity; setScreenName replaces that value.
     */
    open fun getScreenName(): String =
        if (screenName.isEmpty()) this.javaClass.simpleName else screenName

    fun setScreenName(screenName: String) {
        this.screenName = screenName
    }

    fun subscribeToDictionaryLanguageChangedObservable() {
        // No subscription is made while the app is shutting down.
        if (AppManager.isShuttingDown()) return
        // Disposing first keeps repeated calls from stacking observers, each of which would
        // restart the activity.
        unsubscribeToDictionaryLanguageChangedObservable()
        val internalCredentialsManager =
            (AppManager.dependencies as AppComponent).internalCredentialsManager()
        // The language stream is RxJava 1; RxJavaInterop bridges it to RxJava 3 so that a
        // LambdaObserver can consume it.
        val languageChanges = RxJavaInterop.toV3Observable(
            internalCredentialsManager.dictionaryState.languageChanged
        )
        // Each language change restarts this activity; errors go to Functions.ON_ERROR_MISSING,
        // which reports them through RxJavaPlugins.onError.
        val observer = LambdaObserver<String>(
            { AppManager.appLifecycle.restartActivity(this, 2) },
            Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        languageChanges.subscribe(observer)
        // The observer is itself the Disposable that later cancels the subscription.
        mLanguageChangedDisposable = observer
    }

    fun unsubscribeToDictionaryLanguageChangedObservable() {
        // The field is cleared only while the subscription is still live; an already disposed one
        // stays set until the next subscribe call replaces it.
        if (mLanguageChangedDisposable != null && !mLanguageChangedDisposable!!.isDisposed) {
            mLanguageChangedDisposable!!.dispose()
            mLanguageChangedDisposable = null
        }
    }

    fun subscribeToStartupSequence(callback: StartupCallback?) {
        // Success runs the callback and then releases the subscription; failure only logs the
        // message and releases it, so the callback is never called on error.
        mSubscription = AppManager.startupObservable.subscribe(
            {
                callback!!.onStartupComplete()
                unSubscribeToStartupSequence()
            },
            { e: Throwable ->
                Logger.getInstance().error(
                    TAG,
                    "this is an activity subscribing to on error(), message {}",
                    e.message
                )
                unSubscribeToStartupSequence()
            }
        )
    }

    fun unSubscribeToStartupSequence() {
        if (mSubscription != null) {
            mSubscription!!.unsubscribe()
            mSubscription = null
        }
    }

    companion object {
        @JvmField
        val TAG: String = "l"

        /** Has the activity tell the callback once the app's startup sequence is complete. */
        @JvmStatic
        fun runStartupCallback(activity: BaseActivity, callback: StartupCallback) {
            activity.subscribeToStartupSequence(callback)
        }
    }
}

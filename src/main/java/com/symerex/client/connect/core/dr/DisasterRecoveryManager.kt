package com.symerex.client.connect.core.dr

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ObservableMapper
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.summitbroadband.tv.platform.R
import alert.AlertBuilder
import alert.AlertBuilderFactory
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.subjects.PublishSubject
import rx.functions.Func1

/**
 * Shows an alert when the service state pushed to [stateSubject] changes.
 *
 * State 1 (disaster recovery): shows "disaster_recovery_play".
 * State 0 after state 1 (back on the primary service): shows "primary_recovery_play".
 * States are ignored while a profile still has to be selected.
 */
class DisasterRecoveryManager(val profileManager: ProfileManager) {

    var recoveryState: Int = 0
    var resetSubscription: Subscription? = null

    val stateSubject: PublishSubject<Int> = PublishSubject.create()

    init {
        reset()
    }

    /**
     * Returns true when in disaster recovery state.
     */
    fun isRecovering(): Boolean {
        return recoveryState == 1
    }

    /**
     * Clears the recovery state and subscribes to state changes again.
     */
    fun reset() {
        // With the state back at 0, a following 0 shows no alert.
        recoveryState = 0
        // Drops the previous subscription so one pushed state is not handled by two subscribers
        // and shown twice.
        resetSubscription?.unsubscribe()
        resetSubscription = stateSubject
            .filter(ObservableMapper({ !profileManager.isProfileSelectionNeeded }, 6) as Func1<Int, Boolean>)
            .serialize()
            .delay(1L, TimeUnit.SECONDS)
            .subscribe(FunctionActionAdapter({ state ->
                val stateIndex = state as Int
                // Repeated 1s show the disaster alert each time; a 0 with no prior 1 shows
                // nothing.
                if (stateIndex == 0 && recoveryState == 1) {
                    val builder: AlertBuilder = AlertBuilderFactory.DialogConfigBuilder()
                    builder.messageId = R.string.primary_recovery_play
                    builder.positiveButtonId = R.string.ok
                    builder.cancelable = true
                    builder.show(AppManager.currentActivity)
                } else if (stateIndex == 1) {
                    val builder: AlertBuilder = AlertBuilderFactory.DialogConfigBuilder()
                    builder.messageId = R.string.disaster_recovery_play
                    builder.positiveButtonId = R.string.ok
                    builder.cancelable = true
                    builder.show(AppManager.currentActivity)
                }
                // Stored only after the alerts, so the 0-after-1 check compares against the
                // previous state. Any value, including one outside 0 and 1, is stored.
                recoveryState = stateIndex
            }, 0))
    }

    companion object {
        /** The service state the servers reported last (1: disaster recovery). */
        @Volatile
        var reportedState: Int = 0

        /**
         * A server answer reported the service state: a change is pushed to the app's manager
         * (the one the recordings refresh policy holds) once signed in with a profile selected.
         */
        @JvmStatic
        @Synchronized
        fun report(state: Int) {
            if (state == reportedState) return
            // The notice waits for the signed-in screens.
            val component = AppManager.dependencies as? AppComponent ?: return
            if (component.getLoginController().loginStatus != LoginStatus.LoggedIn) return
            val manager = component.getProviders().recordingsRefreshPolicyHandlerProvider.get().disasterRecoveryManager
            if (manager.profileManager.isProfileSelectionNeeded) return
            reportedState = state
            manager.stateSubject.onNext(state)
        }
    }
}

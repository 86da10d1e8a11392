/*
 * Starts a recording quota fetch when the view model is created and cancels it when the view model
 * is cleared. The fetch runs only when the quota feature flag is on and the recording manager
 * reports the ZERO quota type; its result and error go to LifecycleAction and TaggedAction
 * handlers. profileManager and loginController are taken from the same dependency provider and
 * exposed as public properties.
 */
package com.symerex.client.connect.tv.settings

import androidx.lifecycle.ViewModel
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.TaggedAction
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.LifecycleAction
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Subscription

class RecordingQuotaViewModel : ViewModel() {
    val profileManager: ProfileManager
    val loginController: LoginController
    var quotaSubscription: Subscription? = null

    init {
        val dependencies = AppManager.getDependencyProvider() as AppComponent
        val recordingManager = dependencies.recordingManager
        val profileManager = dependencies.profileManager
        val loginController = dependencies.loginController
        this.profileManager = profileManager
        this.loginController = loginController
        val subscription = quotaSubscription
        if (subscription != null) {
            subscription.unsubscribe()
        }

        if (FeatureFlags.isRecordingQuotaEnabled() && QuotaType.ZERO == RecordingManager.getQuotaType()) {
            quotaSubscription = recordingManager.fetchQuota().subscribe(
                LifecycleAction(7),
                TaggedAction(SettingsViewModelHelper.INSTANCE, 21)
            )
        }
    }

    /**
     * Unsubscribing stops a fetch still in flight, and nulling the field leaves no reference to
     * the finished subscription.
     */
    override fun onCleared() {
        super.onCleared()
        val subscription = quotaSubscription
        if (subscription != null) {
            subscription.unsubscribe()
        }
        quotaSubscription = null
    }
}

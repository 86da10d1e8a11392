/*
 * Keeps the set of featured ids, read once from the client configuration, and republishes that
 * same set through LiveData whenever personalization data or recording actions emit, so observers
 * redraw. Personalization updates arrive through an RxJava 3 observer and recording actions
 * through an RxJava 1 subscription; onCleared releases both. When the personalization model is
 * absent, the constructor logs the startup and login state and reports a non-fatal exception
 * instead of subscribing.
 */
package com.symerex.client.connect.mobile.tablet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.crashlytics.Crashlytics
import di.AppDependencyProvider
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import java.util.HashSet
import rx.Subscription as q_2
import rx.android.schedulers.AndroidSchedulers
import prefs.PrefsModel
import schedulers.SchedulerProvider

/**
 * Holds the featured id set and follows personalization and recording updates.
 */
class FeaturedViewModel(
        recordingManager: RecordingManager = (AppManager.getDependencyProvider() as AppDependencyProvider).getRecordingManager(),
        prefsModel: PrefsModel = (AppManager.getDependencyProvider() as AppDependencyProvider).getPrefsModel()
) : ViewModel() {

    /**
     * Holds featuredIdSet itself in every assignment here, so each update posts the same instance
     * again rather than a copy.
     */
    val featuredIds: MutableLiveData<HashSet<String>> = MutableLiveData()

    val featuredIdSet: HashSet<String> = HashSet()

    /**
     * Used for user Personalization parameters.
     */
    var personalizationObserver: LambdaObserver<Boolean>? = null
    var personalizationSubscription: q_2? = null

    var recordingSubscription: q_2? = null

    init {
        // The featured items: the client configuration's "featured_ids", comma separated.
        AppConfig.getInstance().getString("featured_ids").split(',').mapTo(featuredIdSet) { it.trim() }.remove("")
        // The set was filled just above: for "a, b,,c" the split gives a, " b", "" and c; trimming
        // and the set reduce this to a, b, c and one empty entry, which remove then drops.
        featuredIds.value = featuredIdSet

        val channelNumberList = prefsModel.getPersonalizationModel()

        // The Personalization model may be missing at this point in the app cycle;
        // log the app state instead of using it.
        if (channelNumberList == null) {
            val dependencyProvider = AppManager.getDependencyProvider() as AppDependencyProvider
            // These values are gathered only for the warnings below; none of them changes what the
            // view model does.
            val startupCompleted = AppManager.instance.startupSequence.state == AppStartupSequence.SequenceState.INITIALIZED
            val loggedIn = dependencyProvider.getLoginManager().loginStatus == LoginStatus.LoggedIn
            val validAccessToken = dependencyProvider.getLoginManager().authController.hasValidAccessToken()
            val activeProfileId: String = dependencyProvider.getProfileManager().activeProfileId

            Logger.getInstance().warn("FeaturedViewModel", "Invalid User Personalization Model.")
            Logger.getInstance().warn("FeaturedViewModel", "Startup Sequence Completed? $startupCompleted")
            Logger.getInstance().warn("FeaturedViewModel", "Logged In? $loggedIn")
            Logger.getInstance().warn("FeaturedViewModel", "Valid Access Token? $validAccessToken")
            Logger.getInstance().warn("FeaturedViewModel", "Active Profile ID: $activeProfileId")

            // Reports a non-fatal exception to Crashlytics so the bad state is recorded without
            // crashing the app.
            Crashlytics.recordException(IllegalStateException("Personalization Model not authenticated."))
        } else {
            // Emissions are delivered on the default scheduler from SchedulerProvider; the emitted
            // Boolean is ignored and only triggers a republish of the set.
            val scheduledModel = channelNumberList.observeOn(SchedulerProvider.defaultScheduler())
            val observer = LambdaObserver<Boolean>({ featuredIds.value = featuredIdSet }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            scheduledModel.subscribe(observer)
            personalizationObserver = observer
        }

        val recordingActions = RecordingManager.getRecordingActions().observeOn(AndroidSchedulers.mainThread())
        // Observed on the Android main thread, where LiveData's value setter must be called.
        recordingSubscription = recordingActions.subscribe { featuredIds.value = featuredIdSet }
    }

    override fun onCleared() {
        Logger.getInstance().debug("FeaturedViewModel", "Clear View Model: $this")

        // Each release uses a safe call because a field stays null when its subscription was never
        // made.
        recordingSubscription?.unsubscribe()

        personalizationObserver?.let {
            // DisposableHelper.dispose disposes the observer's upstream subscription.
            DisposableHelper.dispose(it)
        }

        personalizationSubscription?.unsubscribe()

        // super.onCleared runs only after all subscriptions are released.
        super.onCleared()
    }

}

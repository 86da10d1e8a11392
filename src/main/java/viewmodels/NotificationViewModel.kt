package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.notification.NotificationHelper
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The notification-center state (the notifications and how many are unseen) for the TV menu,
 * followed from the app's notification helper while the model lives.
 */
class NotificationViewModel : ViewModel() {

    val state = MutableLiveData<NotificationHelper.NotificationState>()

    private val subscription: Subscription =
        (AppManager.dependencies as AppComponent).notificationHelperProvider.get()
            .notificationStateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state.value = it }

    override fun onCleared() {
        subscription.unsubscribe()
        super.onCleared()
    }
}

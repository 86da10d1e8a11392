/*
 * Holds state and input rules for the login screen. Cloud credential fetches run through an Rx
 * subscription observed on the main thread, and their results reach the screen only through
 * Listener, so the listener must be set before fetching. The username prefill comes first from the
 * intent passed to setIntent, then from stored preferences. ensureStartupTasksCompleted reruns the
 * client-config and provider tasks only when the device had no connection at the moment this model
 * was created.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import cache.CacheKey2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.UserCredentials
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.tasks.ClientConfigTask
import com.symerex.client.connect.core.sequencer.tasks.ProviderTask
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.InternetProbe
import com.symerex.client.connect.core.util.NetworkStatusMapper
import com.symerex.client.connect.core.util.TaskCallable
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import operators.OperatorManager
import provider.ProviderInfo
import rx.internal.subscriptions.Unsubscribed

class LoginViewModel(

    val shouldForgotPwBeClickable: Boolean,

    private val operatorManager: OperatorManager

) : ViewModel() {



    /**
     * Receives the outcome of fetchCredentials, one callback per started fetch, on the main
     * thread.
     */
    interface Listener {



        fun onFailedToRetrieveCloudCredentials(throwable: Throwable)



        fun onRetrievedCloudCredentials(username: String, password: String)



    }



    /**
     * This is read once at construction and is not refreshed, so a connection gained later does
     * not change ensureStartupTasksCompleted.
     */
    private val startedWithInternet = (AppManager.dependencies as AppComponent).getNetworkManager().isConnected



    var listener: LoginViewModel.Listener? = null



    /**
     * Starting from an already-unsubscribed value lets the first fetchCredentials call go ahead.
     */
    private var credentialFetchSubscription: Subscription = Unsubscribed.INSTANCE



    private var intentEmail: String? = null



    private var authTask: Any? = null



    fun supportsMultiVid() = FeatureFlags.isMultiVidEnabled()



    fun showChangeProvider(): Boolean {



        return FeatureFlags.isMultiVidEnabled() && !AppPreferences.getInstance().isProviderLocked()



    }



    /**
     * An email from the intent wins over the stored username, and an empty string comes back when
     * neither is set.
     */
    val username: String get() {



        val intentEmail = this.intentEmail

        if (intentEmail != null) {

            return intentEmail

        }

        val storedUsername = AppPreferences.getInstance().preferences.getString("logged_in_usern_id", "")

        if (StringUtils.isNotEmpty(storedUsername)) {

            return storedUsername!!

        }

        return ""



    }



    fun fetchCredentials(



        cloudStore: UserCredentialsCloudStore,



        activity: Activity,



        retryOnRecoverableSavedCredentialsError: Boolean = false



    ): Boolean {



        // A fetch starts only when no earlier one is still subscribed. It returns true if a fetch
        // started and false if the call was ignored.
        if (credentialFetchSubscription.isUnsubscribed() && authTask == null) {



            credentialFetchSubscription = cloudStore.retrieve(activity, CoroutineScope(Dispatchers.Unconfined), retryOnRecoverableSavedCredentialsError)







                .observeOn(AndroidSchedulers.mainThread())







                .subscribe(object : SingleSubscriber<UserCredentials>() {



                    override fun onError(e: Throwable) {



                        log("Failed to retrieve cloud credentials: $e")



                        listener?.onFailedToRetrieveCloudCredentials(e)



                        // Unsubscribing here marks the fetch finished, so the next
                        // fetchCredentials call can start a new one.
                        unsubscribe()



                    }



                    override fun onSuccess(userCredentials: UserCredentials) {



                        log("Successfully retrieved cloud credentials!")



                        // A null password is passed on as an empty string, so the listener always
                        // gets non-null values.
                        listener?.onRetrievedCloudCredentials(userCredentials.username, userCredentials.password ?: "")



                        unsubscribe()



                    }



                })



            return true



        }



        return false



    }



    val selectedOperatorName: String get() {



        val operator = operatorManager.selectedOperator

        var operatorName = operator?.operatorName



        // When no operator is selected, the screen shows the hint string in place of a name.
        if (operatorName == null) {



            operatorName = AppManager.context.getString(R.string.operator_selection_hint)



        }



        return operatorName



    }



    fun showOperatorSelection(): Boolean {



        return !operatorManager.isOperatorFixed()



    }



    val providerName: String get() {



        ProviderInfo.getInstance()



        return ProviderInfo.getProviderDisplayName()



    }



    /**



     * Simple validation rules to perform on username and password fields.



     */



    fun validateUsernamePasswordRules(username: String, password: String) = when {



        // Checks run in this order, so the first match wins. For example, ("", "") gives
        // EMPTY_USERNAME_AND_PASSWORD, ("a", "abc") gives PASSWORD_TOO_SHORT because 3 < 4, and
        // ("a", "abcd") gives VALID.
        username.isEmpty() && password.isEmpty() -> UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD



        username.isEmpty() -> UsernamePasswordState.EMPTY_USERNAME



        password.isEmpty() -> UsernamePasswordState.EMPTY_PASSWORD



        password.length < 4 -> UsernamePasswordState.PASSWORD_TOO_SHORT



        else -> UsernamePasswordState.VALID



    }



    fun saveCredentials(cloudStore: UserCredentialsCloudStore, username: String, password: String, activity: Activity) {



        log("saving credential... ")



        // A failed store is only logged, so the caller gets no signal and login goes on either
        // way.
        if (cloudStore.store(username, password, activity)) {



            log("Credential Saved Successfully :-) :  $username")



        } else {



            log("Failure in saving credentials... :-(")



        }



    }







    private fun log(toPrint: String) {



        Logger2.getInstance().debug("LoginViewModel", toPrint)



    }



    fun ensureStartupTasksCompleted(): rx.Completable {



        // With a connection at construction, the returned Completable finishes at once and no
        // tasks run.
        return if (startedWithInternet) {



            rx.Completable.complete()



        } else {



            val context = AppManager.context



            val appComponent = AppManager.dependencies as AppComponent



            val clientConfig = appComponent.getClientConfig()



            val dictionary = appComponent.getDictionary()



            val manager = LocalBroadcastManager.getInstance(context)



            val networkManager = (AppManager.dependencies as AppComponent).getNetworkManager()



            val sequences = ArrayList<Sequence>()



            // ClientConfigTask runs before ProviderTask inside a single sequential sequence.
            sequences.add(



                Sequence.SequentialTaskSequence(



                    listOf(



                        ClientConfigTask(context, clientConfig),



                        ProviderTask(dictionary, manager, context)



                    ),



                    CacheKey2()



                )



            )



            // Each sequence is turned into an RxJava 1 Completable, and concat runs them one after
            // another, stopping at the first error.
            val startupTasks = rx.Completable.concat(ArrayList(sequences).map { RxJavaInterop.toV1Completable(it.toCompletable()) })



            // Probe the connection first, then run the startup task sequences
            RxJavaInterop.toV1Single(



                io.reactivex.rxjava3.core.Single.fromCallable<Any>(



                    { TaskCallable(InternetProbe, 0).call() ?: false }).map(



                    NetworkStatusMapper(networkManager)



                )



            )



                .toCompletable()



                .andThen(startupTasks)



        }



    }



    enum class UsernamePasswordState {



        VALID,



        EMPTY_USERNAME,



        EMPTY_PASSWORD,



        PASSWORD_TOO_SHORT,



        EMPTY_USERNAME_AND_PASSWORD



    }



    fun setIntent(intent: Intent?) {



        // A missing intent or a missing extra sets intentEmail to null, so the username getter
        // falls back to stored preferences.
        intentEmail = intent?.getStringExtra("com.example.android.authenticatordemo.extra.EMAIL")



    }



}

package com.symerex.client.connect.core.login

import alert.ErrorAlert
import auth.TokenStatusListener
import callback.LinkAccountCallback
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.util.DeviceUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the user's login and logout. Logging in signs the user in (asking for credentials when no
 * tokens are stored) and then runs the login sequence; logging out runs the logout sequence and
 * signs the user out. The login status and the registered [LoginListener]s follow each step.
 */
class LoginController(
    val authController: AuthController,
    private val loginCredentialsFragmentCreator: () -> AuthenticationInfo?,
    private val loginSequenceCallback: (String) -> Completable,
    private val logoutSequenceCallback: () -> Completable,
) {

    /** Called with the outcome of [tryToLogin]. */
    fun interface LoginCallback {
        fun onLoginResult(result: LoginResult)
    }

    @Volatile
    private var status: LoginStatus = LoginStatus.LoggedOut

    private val listeners = CopyOnWriteArrayList<LoginListener>()

    /** Set while a profile switch logs out and in again; device and EPG state are then kept. */
    @Volatile
    var switchingProfiles: Boolean = false

    /** Whether a saved credential may be used without asking the user. */
    @Volatile
    var allowAutoSelect: Boolean = true

    /** Set when the automatic login by IP address must not be tried again. */
    @Volatile
    var skipIpAutoLogin: Boolean = false

    /**
     * Watches the tokens: when they are cleared or cannot be refreshed any more, the logged-in
     * user is logged out and told so.
     */
    private inner class TokenListener : TokenStatusListener {
        override fun onTokenRefreshed(result: RefreshResult) {}

        override fun onTokenCleared() {
            if (status == LoginStatus.LoggedIn) {
                Logger2.getInstance().info(TAG, "tokens cleared while logged in")
                setStatus(LoginStatus.LoggedOut)
            }
        }

        override fun onTokenRefreshFailed(refreshResult: RefreshResult) {
            if (refreshResult.unrecoverable && status == LoginStatus.LoggedIn) {
                Logger2.getInstance().warn(TAG, "tokens cannot be refreshed, logging out: {}", refreshResult.error.toString())
                setStatus(LoginStatus.LoggedOut)
                AndroidSchedulers.mainThread().scheduleDirect { showTokenError() }
            }
        }
    }

    private val tokenListener = TokenListener()

    init {
        authController.addTokenStatusListener(tokenListener)
    }

    /** Tells the user the session ended; closing the alert starts a new login. */
    private fun showTokenError() {
        val activity = AppManager.currentActivity ?: return
        val alert = ErrorAlert(ErrorType.SERVER_ERROR)
        alert.showError(activity, object : ErrorAlert.OnErrorListener {
            override fun onError(type: ErrorType) {
                `LoginController$tokenStatusListener$1`.onError(this@LoginController, type)
            }
        })
    }

    fun getLoginStatus(): LoginStatus = status

    @get:JvmName("currentLoginStatus")
    val loginStatus: LoginStatus
        get() = status

    fun registerListener(listener: LoginListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    private fun setStatus(newStatus: LoginStatus) {
        val old = status
        status = newStatus
        Logger2.getInstance().info(TAG, "login status {} -> {}", old, newStatus)
        when (newStatus) {
            LoginStatus.LoggedIn -> listeners.forEach { it.onLoggedIn() }
            LoginStatus.LoggedOut -> if (old != LoginStatus.LoggedOut) listeners.forEach { it.onLoggedOut() }
            else -> {}
        }
    }

    private fun deviceId(): String = DeviceUtils.getDeviceId(authController.config.context) ?: ""

    /**
     * Runs the login sequence for the tokens stored now.
     */
    private fun loginSequence(): Completable = Completable.defer { loginSequenceCallback(deviceId()) }

    /**
     * Signs in with the given username and password, then runs the login sequence. Completes
     * when the user is logged in.
     */
    fun login(username: String, password: String): Completable {
        return Completable.defer {
            setStatus(LoginStatus.LoggingIn)
            Completable.fromAction { authController.login(username, password) }
                .subscribeOn(Schedulers.io())
                .andThen(loginSequence())
        }
            .doOnComplete { setStatus(if (authController.isAuthenticated) LoginStatus.LoggedIn else LoginStatus.LoggedOut) }
            .doOnError { error ->
                Logger2.getInstance().error(TAG, "login failed: {}", error.toString())
                setStatus(LoginStatus.LoggedOut)
            }
    }

    /**
     * Logs in with what there is: the stored tokens, or else the credentials the login screen
     * returns. Completes at once when the user is already logged in or logging in.
     */
    fun loginCompletable(): Completable {
        return Completable.defer {
            if (status == LoginStatus.LoggedIn || status == LoginStatus.LoggingIn) {
                return@defer Completable.complete()
            }
            setStatus(LoginStatus.LoggingIn)
            val signIn = if (authController.isAuthenticated) {
                Completable.complete()
            } else {
                Completable.fromAction {
                    val info = loginCredentialsFragmentCreator()
                        ?: throw LoginCancelledException()
                    authController.setAuthenticationInfo(info)
                }.subscribeOn(Schedulers.io())
            }
            signIn.andThen(loginSequence())
                .doOnComplete { setStatus(if (authController.isAuthenticated) LoginStatus.LoggedIn else LoginStatus.LoggedOut) }
                .doOnError { error ->
                    Logger2.getInstance().error(TAG, "login failed: {}", error.toString())
                    setStatus(LoginStatus.LoggedOut)
                }
        }
    }

    /** Starts a login; the outcome is only logged. */
    fun tryToLogin() {
        tryToLogin(null)
    }

    /** Starts a login and reports its outcome on the main thread. */
    fun tryToLogin(callback: LoginCallback?) {
        loginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback?.onLoginResult(LoginResult(status, null)) },
                { error -> callback?.onLoginResult(LoginResult(status, error as? Exception ?: Exception(error))) },
            )
    }

    /**
     * Runs the logout sequence, then signs the user out. Completes when the user is logged out,
     * whether or not the sequence succeeded.
     */
    fun logOut(): Completable {
        return Completable.defer {
            setStatus(LoginStatus.LoggingOut)
            logoutSequenceCallback()
                .onErrorComplete { error ->
                    Logger2.getInstance().error(TAG, "logout sequence failed: {}", error.toString())
                    true
                }
                .andThen(Completable.create { emitter -> authController.logUserOut { emitter.onComplete() } })
        }.doOnTerminate { setStatus(LoginStatus.LoggedOut) }
    }

    /** Logs out at the user's request and calls [callback] on the main thread when done. */
    fun interactiveLogOut(callback: () -> Unit) {
        logOut()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback() }, { callback() })
    }

    /** Thrown when the login screen was left without signing in. */
    class LoginCancelledException : Exception("login cancelled")

    companion object {
        private const val TAG = "LoginController"

        /**
         * Hands a login failure to [callback]; DispatchRunnable posts this to the main thread so
         * the callback runs there.
         */
        @JvmStatic
        fun onLoginError(controller: LoginController, error: LoginError, callback: Function1<Any?, Unit>) {
            Logger2.getInstance().error(TAG, "login failed: {}", error.message)
            callback.invoke(error)
        }

        /**
         * Error handling of requests that need a signed-in user: a rejected token (HTTP 401)
         * starts a token refresh. The error is passed on either way.
         */
        @JvmStatic
        fun handleError(error: Throwable): Observable<Any> {
            val translated = MobiErrorException.translateThrowable(error)
            val httpCode = (translated as? MobiErrorException)?.httpErrorCode
                ?: (error as? retrofit2.HttpException)?.code()
            if (httpCode == 401) {
                val controller = (AppManager.dependencies as app.core.AppComponent).getLoginController()
                Logger2.getInstance().info(TAG, "request rejected with 401, refreshing tokens")
                Completable.fromAction { controller.authController.refreshTokens(true, true) }
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
            }
            return Observable.error(translated)
        }

        /**
         * A button of the link-account dialog: the positive button accepts the link, any other
         * button declines it.
         */
        @JvmStatic
        fun onLinkDialogButton(controller: LoginController, linkCallback: LinkAccountCallback, which: Int) {
            Logger2.getInstance().info(TAG, "link account dialog button {} (status {})", which, controller.getLoginStatus())
            if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                linkCallback.onLinkAccepted()
            } else {
                linkCallback.onLinkDeclined()
            }
        }

        /** Runs a login that was put off until now. */
        @JvmStatic
        fun runDeferred(controller: LoginController) {
            controller.tryToLogin()
        }
    }
}

/*
 * onCreateView builds the view model and LoginView. Each onResume waits for the startup tasks and
 * then starts the automatic login, which tries the home-network sign-in first and then the saved
 * credentials. Saved or typed credentials pass the same form check in onLoginRequested before
 * loginWithAuth signs in on an IO thread. The result goes either to onAuthenticated or to an error
 * alert, whose callbacks come back through the companion functions, each of which is given the
 * fragment. loginView is null once the view is gone, so every late callback checks it first.
 */
package com.symerex.client.connect.mobile.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import alert.ErrorAlert
import app.core.AppComponent
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginError
import com.symerex.client.connect.core.login.LoginError.Companion.toMobiErrorException
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.symerex.client.connect.core.login.getCredentialManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.summitbroadband.tv.platform.R
import errors.AuthErrorMessageGenerator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import operators.OperatorSelectionDialogOptions

/**
 * The login screen. The form is checked before anything is sent; saved credentials are offered
 * through the credential manager; with IP auto-login enabled, signing in by the home network is
 * tried once before the form is needed. A successful sign-in is saved to the credential manager,
 * reported to whoever waits for the login screen, and the login sequence runs.
 */
class LoginFragment : Fragment(), LoginActions, LoginViewModel.Listener {

    /**
     * Holds the Rx subscriptions tied to the view; onDestroyView clears them, so results arriving
     * after that are not delivered. The credential save in onAuthenticated is not added here, so
     * it keeps running.
     */
    private val disposables = CompositeDisposable()
    private var loginView: LoginView? = null
    private lateinit var viewModel: LoginViewModel
    private lateinit var cloudStore: UserCredentialsCloudStore

    /**
     * Looked up from AppManager on each access; the cast throws if the dependencies are not an
     * AppComponent.
     */
    private val dependencies: AppComponent
        get() = AppManager.dependencies as AppComponent

    private val authController: AuthController
        get() = dependencies.getAuthController()

    private val loginController: LoginController
        get() = dependencies.getLoginController()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_login, container, false)
        // A new view model for each view; with this fragment as its listener, credential fetch
        // outcomes come back to the two cloud-credential callbacks below.
        viewModel = LoginViewModel(true, dependencies.operatorManager())
        viewModel.listener = this
        viewModel.setIntent(activity?.intent)
        cloudStore = getCredentialManager(requireActivity())
        val view = LoginView(root, this)
        view.holder.username.setText(viewModel.username)
        view.setForgotPasswordClickable(viewModel.shouldForgotPwBeClickable)
        view.setProvider(if (viewModel.supportsMultiVid()) viewModel.providerName else null, viewModel.showChangeProvider())
        view.setOperator(viewModel.selectedOperatorName, viewModel.showOperatorSelection())
        loginView = view
        return root
    }

    override fun onResume() {
        super.onResume()
        // Set again here, so a provider chosen in VidSelectionActivity shows once the user comes
        // back.
        loginView?.setProvider(if (viewModel.supportsMultiVid()) viewModel.providerName else null, viewModel.showChangeProvider())
        // Success and failure of the startup tasks both lead to startAutomaticLogin, so a failed
        // step is only logged and never blocks sign-in. Because this runs on every resume,
        // returning to the screen fetches saved credentials again.
        disposables.add(
            Completable.wrap { observer -> viewModel.ensureStartupTasksCompleted().subscribe({ observer.onComplete() }, { observer.onError(it) }) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ startAutomaticLogin() }, { error ->
                    Logger2.getInstance().error(TAG, "startup tasks failed: {}", error.toString())
                    startAutomaticLogin()
                })
        )
    }

    /**
     * Tries, in turn, the sign-in by home network (once per login screen) and the saved
     * credentials; the form stays for the user when neither applies.
     */
    private fun startAutomaticLogin() {
        if (ConnectUtils.isIpAutoLoginEnabled() && !loginController.skipIpAutoLogin) {
            // Set before the attempt and kept on the shared login controller, so a later resume,
            // or a new instance of this screen, does not try the home-network sign-in again.
            loginController.skipIpAutoLogin = true
            loginView?.setBusy(true)
            disposables.add(
                Observable.fromCallable { authController.loginWithIp() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ info -> onAuthenticated(info, null, null) }, { error ->
                        Logger2.getInstance().info(TAG, "IP auto-login not possible: {}", error.toString())
                        loginView?.setBusy(false)
                        // On failure the form is freed and the saved credentials are tried next.
                        fetchSavedCredentials()
                    })
            )
        } else {
            fetchSavedCredentials()
        }
    }

    private fun fetchSavedCredentials() {
        // When the fragment is detached, nothing is fetched.
        val activity = activity ?: return
        viewModel.fetchCredentials(cloudStore, activity, loginController.allowAutoSelect)
    }

    override fun onFailedToRetrieveCloudCredentials(throwable: Throwable) {
        Logger2.getInstance().info(TAG, "no saved credentials: {}", throwable.toString())
    }

    override fun onRetrievedCloudCredentials(username: String, password: String) {
        loginView?.setCredentials(username, password)
        // The form is filled first, so the credentials stay visible when the check or the sign-in
        // fails.
        onLoginRequested(username, password)
    }

    override fun onLoginRequested(username: String, password: String) {
        val view = loginView ?: return
        // For example, an empty username with a non-empty password reports EMPTY_USERNAME; its
        // message is shown and no sign-in is sent.
        val message = when (viewModel.validateUsernamePasswordRules(username, password)) {
            LoginViewModel.UsernamePasswordState.VALID -> null
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD -> getString(R.string.login_error_empty_username_and_password)
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME -> getString(R.string.login_error_empty_username)
            LoginViewModel.UsernamePasswordState.EMPTY_PASSWORD -> getString(R.string.login_error_empty_password)
            LoginViewModel.UsernamePasswordState.PASSWORD_TOO_SHORT -> getString(R.string.login_error_password_too_short)
        }
        // A null message clears any earlier error.
        view.showError(message)
        if (message == null) {
            loginWithAuth(username, password)
        }
    }

    /** Signs in with the form's credentials; the outcome comes back as an [AuthenticateResult]. */
    private fun loginWithAuth(username: String, password: String) {
        loginView?.setBusy(true)
        // Errors of the stream itself are wrapped into an ERROR result. That is the translated
        // MobiErrorException, or else a new one carrying the error's text, so every failure
        // reaches showLoginError.
        disposables.add(
            Observable.create(DispatchingCallback(0, this, username, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> onAuthenticateResult(result as AuthenticateResult, username, password) }, { error ->
                    onAuthenticateResult(AuthenticateResult(MobiErrorException.translateThrowable(error) as? MobiErrorException
                        ?: MobiErrorException("", error.toString())), username, password)
                })
        )
    }

    private fun onAuthenticateResult(result: AuthenticateResult, username: String, password: String) {
        when (result.result) {
            AuthenticateResult.ResultType.SUCCESS -> onAuthenticated(result.authInfo, username, password)
            // A cancelled sign-in only makes the form usable again; no alert is shown.
            AuthenticateResult.ResultType.CANCELLED -> loginView?.setBusy(false)
            // A missing result type is handled as an error.
            AuthenticateResult.ResultType.ERROR, null -> showLoginError(result)
        }
    }

    private fun showLoginError(result: AuthenticateResult) {
        val activity = activity ?: return
        val alert = result.error
        // An alert that comes ready in the result is shown as is, without building one from the
        // exception.
        if (alert != null) {
            alert.showError(activity, LoginErrorListener(this, 0))
            return
        }
        val exception = result.errorException
        // Missing exception fields become empty strings; with no exception at all, an error with
        // HTTP code -1 is shown.
        val error = if (exception != null) {
            LoginError(exception.message ?: "", exception.errorMessage ?: "", exception.errorCode ?: "", exception.httpErrorCode).showDiagnosticCode()
        } else {
            LoginError("", "", "", -1)
        }
        val generator = MobiAuthErrorAlertGenerator(error)
        generator.createAlert(activity, LoginFragmentErrorCallback(this, generator)).show(activity)
    }

    /**
     * The user is signed in: the credentials are saved, whoever waits for the login screen is
     * told, and the login sequence runs unless a waiting login already runs it.
     */
    private fun onAuthenticated(info: AuthenticationInfo, username: String?, password: String?) {
        val activity = activity ?: return
        if (username != null) {
            // The home-network sign-in passes null here, so the stored username is left unchanged.
            AppPreferences.getInstance().editor.putString("logged_in_usern_id", username).apply()
        }
        if (username != null && password != null) {
            val store = cloudStore
            // Only done when both username and password are known; save errors are swallowed.
            Completable.fromAction { viewModel.saveCredentials(store, username, password, activity) }
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
        }
        val intent = Intent("symerex.intent.action.CREDENTIALS_VALIDATED")
        intent.putExtra("symerex.intent.extra.AUTH_INFO", info)
        // Carries the auth info to receivers registered in this app process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        // Avoids starting a second login sequence when one is already running.
        if (loginController.getLoginStatus() != LoginStatus.LoggingIn) {
            loginController.tryToLogin()
        }
        // Every successful sign-in closes the screen, even when the sequence was already running.
        activity.finish()
    }

    override fun onForgotPasswordClicked() {
        Logger2.getInstance().info(TAG, "password reset requested")
    }

    /** The VID list opens; the one chosen there is shown when the form is back ([onResume]). */
    override fun onChangeProviderClicked() {
        Logger2.getInstance().info(TAG, "provider change requested")
        startActivity(Intent(requireContext(), VidSelectionActivity::class.java))
    }

    /** The operators the client config offers, one row each; the one tapped becomes the selected one. */
    override fun onOperatorClicked() {
        val activity = activity ?: return
        val operatorManager = dependencies.operatorManager()
        // Declared before the options so that the row callback can dismiss the dialog, which is
        // only created afterwards.
        var dialog: android.app.Dialog? = null
        val options = OperatorSelectionDialogOptions(operatorManager.availableOperators()) { position ->
            operatorManager.selectedOperator = operatorManager.availableOperators()[position]
            loginView?.setOperator(viewModel.selectedOperatorName, viewModel.showOperatorSelection())
            dialog?.dismiss()
        }
        dialog = android.app.AlertDialog.Builder(activity)
            .setTitle(R.string.operator_selection_hint)
            .setAdapter(options, null)
            .show()
    }

    override fun onCancelClicked() {
        cancelLogin()
    }

    /** Leaves the login screen without signing in; whoever waits for it gets no credentials. */
    fun cancelLogin() {
        val activity = activity ?: return
        // Receivers learn that the login screen closed without credentials.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("symerex.intent.action.LOGIN_SCREEN_CANCELLED"))
        activity.finish()
    }

    /** The enter key (a TV remote's center key) sends the form. */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val view = loginView ?: return false
        // Only the center key, and only while the password has focus; other keys return false and
        // are left to the caller.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && view.holder.password.hasFocus()) {
            LoginView.onClick(this, view.holder, view.holder.password)
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable, so a later view of this
        // same fragment can add new ones.
        disposables.clear()
        viewModel.listener = null
        loginView = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "LoginFragment"

        /** Signs in with [username] and [password] and emits the [AuthenticateResult]. */
        @JvmStatic
        fun startUserLoginTask(fragment: LoginFragment, username: String, password: String, emitter: ObservableEmitter<Any>) {
            // Only AuthenticationException is turned into an error result; anything else thrown
            // leaves this function without emitting.
            val result = try {
                AuthenticateResult(fragment.authController.login(username, password))
            } catch (e: AuthenticationException) {
                AuthenticateResult(LoginError.create(e.message ?: "", e).toMobiErrorException())
            }
            // Exactly one result is emitted, then the stream completes.
            emitter.onNext(result)
            emitter.onComplete()
        }

        /** The sign-in error alert was closed: the form's fields are cleared for another try. */
        @JvmStatic
        fun handleError(fragment: LoginFragment, type: ErrorType?) {
            Logger2.getInstance().info(TAG, "login error closed, clearing the form: {}", type)
            fragment.loginView?.let { LoginView.handleError(it, type) }
        }

        /** The error alert was closed: the form can be used again. */
        @JvmStatic
        fun cancelLoginOnError(fragment: LoginFragment, type: ErrorType?) {
            Logger2.getInstance().info(TAG, "login error closed: {}", type)
            fragment.loginView?.setBusy(false)
        }

        /** The error alert was closed and the login screen goes away with it. */
        @JvmStatic
        fun finishLoginOnDismiss(fragment: LoginFragment, type: ErrorType?) {
            Logger2.getInstance().info(TAG, "login error closed, leaving: {}", type)
            fragment.cancelLogin()
        }

        /** A button of the sign-in error alert: the password is cleared for another try. */
        @JvmStatic
        fun onGenericErrorButtonClicked(fragment: LoginFragment, generator: AuthErrorMessageGenerator, which: Int) {
            Logger2.getInstance().info(TAG, "login error button {} ({})", which, generator.getDiagnosticCode())
            fragment.loginView?.let {
                it.setBusy(false)
                // Only the password is cleared; the username stays for the next try.
                it.holder.password.setText("")
                it.holder.password.requestFocus()
            }
        }

        @JvmStatic
        fun onErrorDialogButton(fragment: LoginFragment, generator: AuthErrorMessageGenerator, which: Int) {
            // Handled the same way as the generic error button.
            onGenericErrorButtonClicked(fragment, generator, which)
        }
    }
}

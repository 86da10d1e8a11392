package auth

import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginResult
import com.symerex.client.connect.core.login.LoginStatus
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Ends a login completable with the outcome of LoginController.tryToLogin: it completes when the
 * user is logged in and fails with the login's exception (or an IllegalStateException naming the
 * status) otherwise.
 */
class LoginResultCallback(val emitter: CompletableEmitter) : LoginController.LoginCallback {
    override fun onLoginResult(result: LoginResult) {
        if (result.loginStatus == LoginStatus.LoggedIn) {
            emitter.onComplete()
        } else {
            emitter.onError(result.exception ?: IllegalStateException("login ended as ${result.loginStatus}"))
        }
    }
}

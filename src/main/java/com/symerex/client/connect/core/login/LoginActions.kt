package com.symerex.client.connect.core.login

/**
 * What the login form's controls ask the login screen to do.
 */
interface LoginActions {
    /** The user asked to sign in with what the form holds. */
    fun onLoginRequested(username: String, password: String)

    /** The primary link under the form: the password reset. */
    fun onForgotPasswordClicked()

    /** The secondary link under the form: choosing another provider. */
    fun onChangeProviderClicked()

    /** The operator line: choosing the operator. */
    fun onOperatorClicked() {}

    /** The user left the form without signing in. */
    fun onCancelClicked()
}

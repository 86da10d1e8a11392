package com.symerex.client.connect.core

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo

/** The signed-in user as a stream: the user's sign-in details, or an error when nobody is signed in. */
class UserService(private val auth: AuthController) {

    fun observeUser(): rx.Observable<AuthenticationInfo> = rx.Observable.fromCallable {
        auth.currentAuthenticationInfo() ?: throw IllegalStateException("no user is signed in")
    }
}

package com.symerex.client.auth

/**
 * Starts a token refresh in the background when the refresh timer fires.
 */
class RefreshTimerConsumer<T>(val tokenRefresher: TokenRefresher) :
    gf.d_2<T> {
    override fun accept(t: T) {
        // Throws ClassCastException if the timer emits anything but Long.
        t as Long
        AuthController.log.i("Auth", "token refresh timer fire")
        // The refresh runs as AuthRunnable job 0 instead of inline in the timer callback.
        io.reactivex.rxjava3.internal.operators.completable.g_2(io.reactivex.rxjava3.internal.operators.completable.d_2(
            AuthRunnable(tokenRefresher, 0)
        ).q(mf.a_2.c))
            .o()
    }
}

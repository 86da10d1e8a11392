package com.symerex.client.auth

/**
 * Starts a token refresh in the background when the refresh timer fires.
 */
class RefreshTimerConsumer<T : Any>(val tokenRefresher: TokenRefresher) :
    io.reactivex.rxjava3.functions.Consumer<T> {
    override fun accept(t: T) {
        // Throws ClassCastException if the timer emits anything but Long.
        t as Long
        AuthController.log.i("Auth", "token refresh timer fire")
        // The refresh runs as AuthRunnable job 0 instead of inline in the timer callback.
        io.reactivex.rxjava3.core.Completable.fromAction(
            AuthRunnable(tokenRefresher, 0)
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).onErrorComplete()
            .subscribe()
    }
}

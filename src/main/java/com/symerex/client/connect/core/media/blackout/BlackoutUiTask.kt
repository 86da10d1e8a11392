package com.symerex.client.connect.core.media.blackout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import timer.BlackoutTickError
import timer.BlackoutTickMapper

/**
 * Run on the main thread when a range check finds the current program blacked out: fetches the
 * blackout of the tracked channel once, without waiting for the next timer tick, and applies it.
 */
class BlackoutUiTask(val controller: BlackoutController) : Runnable {

    override fun run() {
        if (controller.currentChannel == null) {
            return
        }
        Single.fromCallable { BlackoutTickMapper(controller).apply(0L) }
            .filter { blackout -> blackout.type != Blackout.Type.ERROR }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlackoutPolicyApplier<Blackout>(controller), BlackoutTickError(controller))
    }
}

package com.symerex.client.connect.core.sequencer.tasks

import android.content.DialogInterface
import io.reactivex.rxjava3.core.ObservableEmitter

class GooglePlayDismissListener(
    val owner: GooglePlayServicesTask,
    val errorCode: Int,
    val emitter: ObservableEmitter<Boolean>
) :
    DialogInterface.OnDismissListener {

    /**
     * Only a non-resolvable code fails the emitter. For a resolvable code, dismissing emits
     * false, so the check runs again.
     */
    override fun onDismiss(p0: DialogInterface?) {
        if (!owner.apiAvailability.isUserResolvableError(errorCode)) {
            emitter.onError(Exception("This device does not support the appropriate Google Play Service."))
        } else {
            emitter.onNext(false)
        }
    }
}

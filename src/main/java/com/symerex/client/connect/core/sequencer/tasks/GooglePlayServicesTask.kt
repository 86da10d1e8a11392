/*
 * Checks for Google Play services as a startup step, then completes or fails the task from the
 * result. verifyGooglePlayServices wraps one availability check in an Observable. Success emits
 * true. A resolvable error shows a non-cancelable dialog, and its dismiss listener emits false or
 * fails. Any other code fails. The subscriber completes the task on true and starts a fresh check
 * on false, so the loop ends only on success or on an error.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.DeviceInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Task for verifying the device has Google Play services available.
 */

class GooglePlayServicesTask(
    val activity: Activity,
    val deviceInfo: DeviceInfo
) : SequencerTask(activity.applicationContext) {

    val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()

    @SuppressLint("CheckResult")
    fun verifyGooglePlayServices() {
        Observable.create<Boolean> {
            val result = apiAvailability.isGooglePlayServicesAvailable(activity)
            if (result == ConnectionResult.SUCCESS) {
                //Play Services is available
                it.onNext(true)
            } else if (apiAvailability.isUserResolvableError(result)) {
                // getErrorDialog may return null. In that case nothing is emitted, and the task
                // neither completes nor fails.
                apiAvailability.getErrorDialog(activity, result,
                    GOOGLE_PLAY_ERROR_REQUEST_CODE
                )?.apply {
                    setCancelable(false)
                    setOnDismissListener(GooglePlayDismissListener(this@GooglePlayServicesTask, result, it))
                }
                    ?.show()
            } else {
                it.onError(Exception("This device does not support the appropriate Google Play Service."))
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it == true) {
                    Logger.getInstance().debug("Startup Sequence", "Google Play Services have been verified, task taskComplete")
                    taskComplete()
                } else {
                    Logger.getInstance().debug("Startup Sequence", "Google Play Services have NOT been verified.Attempting to verify...")
                    verifyGooglePlayServices()
                }
            }, {
                Logger.getInstance().error("Startup Sequence", "Unrecoverable Google Play Services Error, closing application...")
                taskError(it)
            })
    }

    override fun execute() {
        verifyGooglePlayServices()
    }

    override fun isCompleted(): Boolean {
        // Devices or builds without Google services count as done, so the availability check is
        // bypassed for them.
        return deviceInfo.isNonGmsDevice() || DeviceInfo.isNonGmsBuild() || apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    private companion object {
        /**
         * Passed with the error dialog as the request code of the resolution activity, so the
         * activity can tell its result apart from others.
         */
        const val GOOGLE_PLAY_ERROR_REQUEST_CODE = 9000
    }
}

package com.symerex.client.connect.core.device

import android.content.Context
import android.os.Build
import app.core.AppComponent
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.device.DeviceRegisterRequest
import com.symerex.client.util.DeviceUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Registers this device at the signed-in account, reads its registration status, and removes it
 * again. Results come back on the main thread.
 */
class DeviceManager(val context: Context) {

    val deviceId: String
        get() = DeviceUtils.getDeviceId(context) ?: ""

    private fun auth(): AuthController = (AppManager.dependencies as AppComponent).getAuthController()

    private fun api(): DeviceRegistrationApi =
        (AppManager.dependencies as AppComponent).getRestConnector().getService(DeviceRegistrationApi::class.java)

    /** Registers the device; an account without a free device slot fails with a [DeviceLimitException]. */
    fun registerDevice(callback: DeviceRegisterCallback): Subscription {
        val request = DeviceRegisterRequest(deviceId, "${Build.MANUFACTURER} ${Build.MODEL}", DeviceUtils.getDeviceType(context))
        Logger2.getInstance().info(TAG, "registering device {}", deviceId)
        return rx.Observable.defer { api().registerDevice(auth().getAccountId() ?: "", auth().getAuthHeader(), request) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Logger2.getInstance().info(TAG, "device registered ({} of {})", response.registered_devices, response.max_devices)
                callback.onSuccess(response)
            }, { error ->
                callback.onFailure(translate(error))
            })
    }

    fun getDeviceStatus(callback: DeviceStatusCallback): Subscription {
        return rx.Observable.defer { api().getDeviceStatus(auth().getAccountId() ?: "", deviceId, auth().getAuthHeader()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ status -> callback.onSuccess(status) }, { error -> callback.onFailure(translate(error)) })
    }

    fun deregisterDevice(callback: DeviceCallback): Subscription {
        Logger2.getInstance().info(TAG, "deregistering device {}", deviceId)
        return rx.Observable.defer { api().deregisterDevice(auth().getAccountId() ?: "", deviceId, auth().getAuthHeader()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess() }, { error ->
                Logger2.getInstance().error(TAG, "deregistration failed: {}", error.toString())
                callback.onFailure()
            })
    }

    /** Turns a device-limit answer of the service into a [DeviceLimitException]. */
    private fun translate(error: Throwable): Throwable {
        val mobiError = MobiRestUtility.extractMobiError(error)
        if (mobiError != null && mobiError.errorCode != null && mobiError.errorCode in DEVICE_LIMIT_CODES) {
            return DeviceLimitException(mobiError.errorMessage ?: "device limit reached", mobiError)
        }
        return mobiError ?: error
    }

    /** The account has registered as many devices as it may. */
    class DeviceLimitException(message: String, cause: Throwable?) : Exception(message, cause)

    companion object {
        private const val TAG = "DeviceManager"

        /** Error codes the service answers a registration with when no device slot is left. */
        @JvmField
        val DEVICE_LIMIT_CODES = setOf("DEVICE_LIMIT_REACHED", "CORE-4031")

        /** A device setup waiting to run; cleared when it has run. */
        @JvmField
        var pendingSetup: Subscription? = null
    }
}

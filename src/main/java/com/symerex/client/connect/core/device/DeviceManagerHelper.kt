package com.symerex.client.connect.core.device

import android.app.AlertDialog
import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.summitbroadband.tv.platform.R
import com.symerex.client.rest.data.device.DeviceRegisterResponse

/**
 * The device check of the login and foreground sequences: the device is registered at the signed-in
 * account. When the account has no device slot left, the user is told so, and closing that alert
 * logs the user out; the check then ends as done, with the user logged out.
 */
class DeviceManagerHelper(
    val deviceManager: DeviceManager,
    val loginController: LoginController,
    val clientConfig: ClientConfig,
    val preferences: AppPreferences,
    val context: Context,
    val appLifecycle: AppLifecycle,
) {

    /** Which sequence runs the check. */
    enum class SequenceType {
        LOGIN,
        FOREGROUND,
    }

    val authController: AuthController
        get() = loginController.authController

    /** The device-limit alert while it shows. */
    var logoutDialog: AlertDialog? = null

    /** Told the outcome of the running check. */
    lateinit var deviceCheckCallback: DeviceCheckCallback

    /**
     * Registers the device for the given sequence and tells [callback] the outcome. Without a
     * signed-in user there is nothing to register.
     */
    fun checkDevice(type: SequenceType, callback: DeviceCheckCallback) {
        deviceCheckCallback = callback
        if (!authController.isAuthenticated) {
            Logger2.getInstance().info(TAG, "{}: not signed in, no device check", type)
            callback.onSuccess()
            return
        }
        deviceManager.registerDevice(object : DeviceRegisterCallback {
            override fun onSuccess(response: DeviceRegisterResponse) {
                preferences.editor.putString(KEY_REGISTERED_DEVICE, response.device_id ?: deviceManager.deviceId).apply()
                deviceCheckCallback.onSuccess()
            }

            override fun onFailure(th: Throwable) {
                if (th is DeviceManager.DeviceLimitException) {
                    Logger2.getInstance().warn(TAG, "{}: device limit reached", type)
                    showDeviceLimitAlert()
                } else {
                    deviceCheckCallback.onFailure(th)
                }
            }
        })
    }

    /**
     * Tells the user that the account has no device slot left; closing the alert logs the user
     * out. With no screen to show it on, the user is logged out at once.
     */
    fun showDeviceLimitAlert() {
        val activity = appLifecycle.currentActivity
        if (activity == null || activity.isFinishing) {
            authController.logUserOut(LogoutSuccessCallback(this))
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.device_limit_title)
            .setMessage(R.string.device_limit_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.setOnDismissListener(DismissHandler(this, 0))
        logoutDialog = dialog
        dialog.show()
    }

    companion object {
        private const val TAG = "DeviceManagerHelper"
        const val KEY_REGISTERED_DEVICE = "registered_device_id"
    }
}

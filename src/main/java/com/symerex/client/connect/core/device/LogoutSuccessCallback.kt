/*
 * Function handed to logUserOut that reports the helper's device check as successful.
 */
package com.symerex.client.connect.core.device

internal class LogoutSuccessCallback(private val helper: DeviceManagerHelper) : () -> Unit {
    override fun invoke() {
        helper.deviceCheckCallback.onSuccess()
    }
}

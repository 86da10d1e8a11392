package com.symerex.client.connect.core.device

/**
 * Outcome of the device check of a login or foreground sequence.
 */
interface DeviceCheckCallback {
    fun onSuccess()
    fun onFailure(ex: Throwable)
}

/*
 * Reports a device registration's outcome: the response on success, the throwable on failure.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.rest.data.device.DeviceRegisterResponse

interface DeviceRegisterCallback {

    fun onSuccess(response: DeviceRegisterResponse)
    fun onFailure(th: Throwable)
}

/*
 * Delivers a device status, which may be null, or the failure.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.rest.data.device.DeviceStatus

interface DeviceStatusCallback {
    fun onSuccess(deviceStatus: DeviceStatus?)
    fun onFailure(th: Throwable)
}

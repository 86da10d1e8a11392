/*
 * Success-or-failure callback that carries no payload either way.
 */
package com.symerex.client.connect.core.device

interface DeviceCallback {
    fun onSuccess()
    fun onFailure()
}

package com.symerex.client.connect.core.util

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo

/**
 * Follows HDMI audio outputs: an HDMI (or HDMI ARC) device that comes or goes sets the listener's
 * HDMI state and tells its state listener.
 */
class HdmiAudioDeviceCallback(val listener: HDMIListener) : AudioDeviceCallback() {

    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        if (addedDevices != null && addedDevices.any { isHdmi(it) }) {
            listener.hdmiConnected = true
            listener.notifyListener()
        }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        if (removedDevices != null && removedDevices.any { isHdmi(it) }) {
            listener.hdmiConnected = false
            listener.notifyListener()
        }
    }

    private fun isHdmi(device: AudioDeviceInfo): Boolean =
        device.isSink && (device.type == AudioDeviceInfo.TYPE_HDMI || device.type == AudioDeviceInfo.TYPE_HDMI_ARC)
}

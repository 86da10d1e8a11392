package com.symerex.client.connect.tv

import com.symerex.client.connect.core.util.HDMIListener

/**
 * The HDMI listener of the TV player: besides the broadcasts, HDMI audio devices are followed
 * through an audio device callback (see [HDMIListener.audioDeviceCallback]), and every change of the HDMI state runs onHdmiStateChanged
 * (the player restarts playback for the new output).
 */
class TVHdmiListener : HDMIListener() {

    var onHdmiStateChanged: (() -> Unit)? = null
        set(value) {
            field = value
            stateListener = if (value != null) HDMIListener.StateListener { value() } else null
        }

    /** Forgets the state, the callbacks and the action. */
    override fun release() {
        onHdmiStateChanged = null
        super.release()
    }
}

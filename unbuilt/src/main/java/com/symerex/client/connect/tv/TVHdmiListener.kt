package com.symerex.client.connect.tv

import android.media.AudioDeviceCallback
import com.symerex.client.connect.core.util.HDMIListener

/**
 * The HDMI listener of the TV player: besides the broadcasts, HDMI audio devices are followed
 * through an audio device callback, and every change of the HDMI state runs onHdmiStateChanged
 * (the player restarts playback for the new output).
 */
class TVHdmiListener : HDMIListener() {

    /** Registered on the audio manager while the player's view exists. */
    var audioDeviceCallback: AudioDeviceCallback? = null

    var onHdmiStateChanged: (() -> Unit)? = null
        set(value) {
            field = value
            stateListener = if (value != null) HDMIListener.StateListener { value() } else null
        }

    /** Forgets the state, the callbacks and the action. */
    fun release() {
        audioDeviceCallback = null
        onHdmiStateChanged = null
        reset()
    }
}

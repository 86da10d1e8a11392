package com.symerex.client.connect.mobile.playback

import app.pin.PinPrompt
import streams.ResultSubscriber

/** Hands the outcome of a PIN prompt (true when the PIN was verified) to the [subscriber] waiting for it. */
class MobilePlaybackCallback(private val subscriber: ResultSubscriber) : PinPrompt.Listener {
    override fun onPinResult(verified: Boolean) {
        subscriber.onSuccess(verified)
    }
}

package com.symerex.client.connect.mobile.playback

import android.app.Activity
import app.tiles.TaskDispatcher
import rx.Single

/** Playback on the phone that asks for the parental PIN before restricted content plays. */
class MobilePlaybackController {

    /**
     * Asks for the PIN over [activity], [message] saying what it unlocks; emits true when it was
     * verified, false when the prompt was left without it. No prompt is stacked over one showing.
     */
    fun verifyPin(activity: Activity, message: String): Single<Boolean> =
        Single.create { subscriber -> TaskDispatcher(4, this, activity, message).call(subscriber) }
}

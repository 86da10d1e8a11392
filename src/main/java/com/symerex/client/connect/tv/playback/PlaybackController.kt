package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.MediaControllerCompat
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.NetworkManager
import app.core.AppComponent
import rx.Subscription as RequestSubscription

/**
 * networkManager is looked up at construction, so AppManager.component must already be an
 * AppComponent.
 */
class PlaybackController(val playbackListener: PlaybackListener) {

    var mediaController: MediaControllerCompat? = null
    var stateListener: PlaybackStateListener? = null
    var subscription: RequestSubscription? = null
    val networkManager: NetworkManager = (AppManager.component as AppComponent).getNetworkManager()

    /**
     * Does nothing when no subscription is set; the field keeps the old reference afterwards.
     */
    fun unsubscribe() {
        subscription?.unsubscribe()
    }

    /** The callback registered on [mediaController]; the same as [stateListener]. */
    var callback: PlaybackStateListener?
        get() = stateListener
        set(value) {
            stateListener = value
        }

    /** Ends the running subscription and forgets it, so the controller starts over. */
    fun reset() {
        subscription?.unsubscribe()
        subscription = null
    }
}

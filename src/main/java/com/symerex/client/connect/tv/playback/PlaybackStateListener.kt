/*
 * Reacts to media session playback state changes on behalf of a PlaybackController. On a new state
 * it cancels the controller's pending subscription. Depending on the state, it then marks the
 * NavMenuFragment behind the controller's listener as playing, resets it, or schedules a delayed
 * action. A repeated report of the same state is skipped.
 */
package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.datasources.DataSourceAction
import com.symerex.client.connect.tv.MainMenuNavigator
import com.symerex.client.connect.tv.menu.NavMenuFragment
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers as UiSchedulers

class PlaybackStateListener(val controller: PlaybackController) : MediaControllerCompat.Callback() {

    var lastState: PlaybackStateCompat? = null

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // Ignore events that do not indicate a state change
        if (lastState != null && lastState?.state == state.state) return
        lastState = state

        val status = state.state
        // 6 and 3 are PlaybackStateCompat.STATE_BUFFERING and STATE_PLAYING; both count as
        // playback having started.
        if (status == 6 || status == 3) {
            controller.unsubscribe()
            // playbackListener must be a NavMenuFragment, and its navigator a MainMenuNavigator.
            val fragment = controller.playbackListener as NavMenuFragment
            fragment.isPlaybackActive = true
            (fragment.navigator as MainMenuNavigator).onPlaybackStarted()
        } else if (status == 7) {
            controller.unsubscribe()
            (controller.playbackListener as NavMenuFragment).resetPlaybackState()
        } else if (status == 1) {
            // Playback has stopped
            if (!controller.networkManager.isConnected) {
                (controller.playbackListener as NavMenuFragment).resetPlaybackState()
            } else {
                controller.unsubscribe()
                // Stopped while connected: DataSourceAction(controller, 11) runs on the main
                // thread after 2500 ms. It is stored as the controller's subscription, so any
                // later state change cancels it through unsubscribe.
                controller.subscription = Completable.complete()
                        .subscribeOn(Schedulers.io())
                        .delay(2500L, TimeUnit.MILLISECONDS)
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(DataSourceAction(controller, 11))
            }
        } else {
            // Any other state also cancels a pending delayed action.
            controller.unsubscribe()
        }
    }
}

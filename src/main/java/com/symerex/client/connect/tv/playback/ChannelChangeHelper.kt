package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.rx.RxSubscriber
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvUiFragment
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import com.symerex.client.util.StringUtils
import app.media.url.AppSettingsHolder
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * Selects the channel to tune to when the channel is changed and hands it to the debouncing player.
 * The channel to start from can be set by the caller before a change is started.
 */
class ChannelChangeHelper(val uiActionHandler: PlaybackHost, val uiFragmentInterface: MenuNavigator) {

    /**
     * Receives the settled channel through its channelSubject whenever tuneToCurrentChannel finds
     * a current channel.
     */
    val player = DebouncingChannelPlayer(uiActionHandler, uiFragmentInterface)
    /**
     * Holds the subscriber of the change in progress; it sets this back to null after it delivers
     * or fails, and each startChannelChange replaces it.
     */
    var fastChangeObserver: FastChannelChangeObserver? = null
    /**
     * Starting point of the next change. A caller may set it beforehand; otherwise it is resolved
     * from the loaded content. The observer overwrites it with each non-null selected channel.
     */
    var currentChannel: EpgChannel? = null
    /**
     * Passed to the selector; DIRECTION_DOWN walks the channel list in reverse.
     */
    var direction = ChannelChangeDirection.DIRECTION_UP

    fun startChannelChange() {
        // We avoid setting the currentChannel if it is explicitly set by the caller.
        if (currentChannel == null) {
            // This can still leave the field null when no channel id can be resolved.
            currentChannel = AppManager.bootstrap.epgManager.getChannel(ContentChannelResolver.getChannelIdToPlay(uiActionHandler))
        }
        Logger2.get().debug(TAG, "startChannelChange: starting channel change (current channel id ${currentChannel?.channelId})", )
        fastChangeObserver?.unsubscribe()
        fastChangeObserver = FastChannelChangeObserver()
        val channelId = currentChannel?.channelId
        val tuneObservable =
                if (StringUtils.isNotEmpty(channelId)) {
                    // Looks the channel up again by id, so the start point comes from the EPG
                    // manager's current data.
                    ChannelSelector.getNextChannel(AppManager.bootstrap.epgManager.getChannel(channelId), Schedulers.io(), direction)
                } else {
                    // With no channel id the observer still receives null, so the current playback
                    // is stopped but nothing is shown or tuned.
                    Single.just<EpgChannel?>(null)
                }
        // Results arrive on the main thread because the observer drives the media controller and
        // the fragment.
        tuneObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(fastChangeObserver)
    }

    /**
     * Does nothing while currentChannel is null.
     */
    fun tuneToCurrentChannel() {
        val selectedChannel: EpgChannel? = currentChannel
        Logger2.get().info(TAG, "tuneToCurrentChannel: current channel id to play: ${selectedChannel?.channelId}")
        if (selectedChannel != null) {
            Logger2.get().info(TAG, "tuneToCurrentChannel: initiate tune to channel ${currentChannel?.displayName}")
            player.channelSubject.onNext(selectedChannel)
        }
    }

    /**
     *  Subscriber for the fast channel change. It stops the current playback, shows the loading
     *  content for the selected channel and publishes that channel.
     */
    inner class FastChannelChangeObserver : RxSubscriber<Any?>() {

        /**
         * Subject on which the selected channel is published.
         */
        val channelSubject: PublishSubject<EpgChannel?> = PublishSubject.create()

        /**
         * A null channel means no next channel was found. Playback is still stopped, and null is
         * published.
         */
        override fun onNext(channel : Any?) {
            channel as EpgChannel?
            val mediaPlayer = AppSettingsHolder.get().mediaPlayer
            // A missing media player or playback state counts as STOPPED, so no stop is sent.
            val state = if (mediaPlayer != null) AppSettingsHolder.get().controller.playbackState else null
            val playerState = state?.state ?: PlaybackStateCompat.STATE_STOPPED
            // Stop the current playback unless the player is already stopped or in an error state.
            if (playerState != PlaybackStateCompat.STATE_STOPPED && playerState != PlaybackStateCompat.STATE_ERROR) {
                val controller = AppSettingsHolder.get().controller
                if (controller != null) {
                    controller.transportControls.stop()
                }
            }
            if (channel != null) {
                currentChannel = channel
                Logger2.get().info(TAG, "show loading fragment for channel id {} - {} {}",
                        channel.channelId, channel.channelNumber, channel.displayName)
                (uiFragmentInterface as TvUiFragment).showContent(ContentDataMapper.toContentData(channel))
            }
            // The observer detaches and clears itself before publishing, so the next change starts
            // from a fresh observer.
            unsubscribe()
            fastChangeObserver = null
            channelSubject.onNext(channel)
        }

        /**
         * On failure playback is not stopped, currentChannel keeps its value and nothing is
         * published.
         */
        override fun onError(e: Throwable) {
            Logger2.get().warn(TAG, "Fast channel change failed with error: $e")
            unsubscribe()
            fastChangeObserver = null
        }

    }

    companion object {
        const val TAG = "ChannelChangeHelper"
    }
}

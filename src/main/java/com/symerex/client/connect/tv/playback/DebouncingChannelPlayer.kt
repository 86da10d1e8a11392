package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Plays the channel the user settles on while zapping: channels published on channelSubject in
 * quick succession are dropped, and only one that stays for DEBOUNCE_MS is tuned to.
 */
class DebouncingChannelPlayer(val host: PlaybackHost, val navigator: MenuNavigator) {

    val channelSubject: PublishSubject<EpgChannel?> = PublishSubject.create()

    val subscription: Subscription = channelSubject
        .filter { it != null }
        .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ channel ->
            Logger2.getInstance().info(ChannelChangeHelper.TAG, "tuning to channel {}", channel!!.channelId)
            PlaybackHelper(host, navigator).startPlayback(ContentDataMapper.fromChannel(channel))
        }, { error ->
            Logger2.getInstance().error(ChannelChangeHelper.TAG, "channel tune failed: {}", error)
        })

    fun release() {
        subscription.unsubscribe()
    }

    companion object {
        const val DEBOUNCE_MS = 500L
    }
}

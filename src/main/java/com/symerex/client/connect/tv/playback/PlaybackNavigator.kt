package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import requests.PlaybackRequest2
import rx.Completable
import rx.functions.Func1

/**
 * Turns content into its playback: as a step of a chain it builds the playback of the content it
 * is given (an error when there is none), and play() starts a request on the helper.
 */
class PlaybackNavigator(val helper: PlaybackHelper) : Func1<ContentData?, Completable> {

    constructor(host: PlaybackHost, navigator: MenuNavigator) : this(PlaybackHelper(host, navigator))

    override fun call(content: ContentData?): Completable = helper.buildPlaybackObservable(content, false)

    /** Switches playback to the channel. */
    fun switchChannelObservable(channel: EpgChannel): Completable = helper.switchChannelObservable(channel)

    fun play(request: PlaybackRequest2) {
        helper.startPlaybackRequest(request)
    }

    /** Starts the request; a [requests.PlaybackRequest]'s position and start-over are applied first. */
    fun startPlaybackRequest(request: PlaybackRequest2) {
        (request as? requests.PlaybackRequest)?.applyOptions()
        helper.startPlaybackRequest(request)
    }

    /** The playback of [request], started when subscribed (see [PlaybackHelper.createPlaybackObservable]). */
    fun startPlayback(request: PlaybackRequest2): Completable = helper.createPlaybackObservable(request)

    /** Starts the playback the screen opens with (see [PlaybackHelper.startInitialPlayback]). */
    fun startInitialPlayback(isFromDeepLink: Boolean) = helper.startInitialPlayback(isFromDeepLink)
}

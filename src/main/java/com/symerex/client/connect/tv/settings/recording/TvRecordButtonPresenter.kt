package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The record buttons of a TV details screen and of its rows of cards: a [TvRecordingButtonHelper]
 * under the name the presenters use.
 */
class TvRecordButtonPresenter(
    playbackHost: PlaybackHost?,
    menuNavigator: MenuNavigator?
) : TvRecordingButtonHelper(playbackHost, menuNavigator)

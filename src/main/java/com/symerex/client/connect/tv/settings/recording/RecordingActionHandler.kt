package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The record buttons of the live screens and their inline cards: a [TvRecordingButtonHelper]
 * whose progress shows on [playbackHost] and whose screens open through [menuNavigator].
 */
open class RecordingActionHandler(playbackHost: PlaybackHost?, menuNavigator: MenuNavigator?) :
    TvRecordingButtonHelper(playbackHost, menuNavigator)

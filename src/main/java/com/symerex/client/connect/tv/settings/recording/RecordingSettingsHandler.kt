package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The recording actions and badges of the cards of a browse grid: a [TvRecordingButtonHelper]
 * under the name the browse screens use.
 */
class RecordingSettingsHandler(
    playbackHost: PlaybackHost?,
    menuNavigator: MenuNavigator?
) : TvRecordingButtonHelper(playbackHost, menuNavigator)

package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The record button of the recording screens of the TV settings (the details of a recorded
 * movie): a [TvRecordingButtonHelper] under the name those screens use.
 */
class SettingsRecordingButtonHelper(
    playbackHost: PlaybackHost?,
    menuNavigator: MenuNavigator?
) : TvRecordingButtonHelper(playbackHost, menuNavigator)

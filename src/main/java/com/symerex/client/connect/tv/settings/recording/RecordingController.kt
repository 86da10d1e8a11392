package com.symerex.client.connect.tv.settings.recording

import android.content.Context
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The record actions of the rows of a TV recordings screen (manage recordings, the options of one
 * program): a [TvRecordingActionHandler] whose buttons are bound in [optionsMode].
 */
open class RecordingController(
    context: Context,
    menuNavigator: MenuNavigator?,
    playbackHost: PlaybackHost?
) : TvRecordingActionHandler(context, playbackHost, menuNavigator) {

    /** The record mode the rows bind their record buttons in (6 on the options of one program). */
    @JvmField
    var optionsMode = 0
}

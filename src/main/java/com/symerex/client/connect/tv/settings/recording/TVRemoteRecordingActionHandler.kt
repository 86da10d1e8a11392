package com.symerex.client.connect.tv.settings.recording

import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The RECORD key of the remote on a details screen: it runs the record action the content allows
 * (record, cancel, series options...), as the record button would.
 */
class TVRemoteRecordingActionHandler(
    context: Context,
    menuNavigator: MenuNavigator?,
    playbackHost: PlaybackHost?
) : TvRecordingActionHandler(context, playbackHost, menuNavigator) {

    fun handleRecording(content: ContentData, cb: RecordActionCallback?) = handleRecordAction(content, cb)
}

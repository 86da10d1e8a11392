package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The rows of the recording options of one program (one row per recording of it): like
 * [ContentPresenter], and once a record action of a row went through, the options menu closes
 * ([RecordingSettingsListener]).
 */
open class EpgLoader(
    menuNavigator: MenuNavigator?,
    controller: RecordingController?
) : ContentPresenter(menuNavigator, null, controller, null) {

    override fun createStateListener(content: ContentData): RecordingStateListener = RecordingSettingsListener(this)
}

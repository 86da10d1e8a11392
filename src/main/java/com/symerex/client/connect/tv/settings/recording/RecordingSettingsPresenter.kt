package com.symerex.client.connect.tv.settings.recording

/** The TV record action handler, under the name the recording dialogs use for it. */
typealias RecordingSettingsPresenter = TvRecordingActionHandler

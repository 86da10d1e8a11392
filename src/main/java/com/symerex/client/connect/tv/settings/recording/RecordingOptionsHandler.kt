package com.symerex.client.connect.tv.settings.recording

/** The recording buttons of the TV menu's cards (the menu calls them by this name). */
typealias RecordingOptionsHandler = TvRecordButtonPresenter

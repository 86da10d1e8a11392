package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.recording.api.GuideRecordingApi

/**
 * Loads the recording of a program through the v5.3 recording details call; see LoaderCallable
 * kind 4.
 */
class RecordingLoaderV53(@JvmField val api: GuideRecordingApi)

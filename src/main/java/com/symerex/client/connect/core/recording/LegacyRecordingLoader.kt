package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.recording.api.GuideRecordingApi

/**
 * Loads the recordings of a program through the recordings list of the profile (the call used
 * before v5.3); see LoaderCallable kind 3.
 */
class LegacyRecordingLoader(@JvmField val api: GuideRecordingApi)

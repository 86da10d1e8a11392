package com.symerex.client.connect.core.recording

/**
 * The Kotlin files name the result listener of a record action RecordActionCallback; it is the
 * first commit's [RecordingStateListener].
 */
typealias RecordActionCallback = RecordingStateListener

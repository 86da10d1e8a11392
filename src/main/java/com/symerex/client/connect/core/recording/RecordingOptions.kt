package com.symerex.client.connect.core.recording

/** The recording choices offered for one program: the post-roll extensions, in minutes. */
class RecordingOptions(@JvmField val postRollMinutes: List<Int>)

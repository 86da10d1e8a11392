package com.symerex.client.connect.core.recording

/**
 * The padding a padding dialog starts with: the series' and the single recording's post-roll,
 * in minutes.
 */
class PaddingParams(@JvmField val seriesPostRoll: Int, @JvmField val recordingPostRoll: Int)

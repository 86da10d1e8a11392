package com.symerex.client.connect.core.recording

/**
 * A series recording change that failed on some or all of its channels. [mErrorType] tells the
 * change: 0 starting, 1 updating, 2 cancelling the series recording, 3 a device that may not
 * record.
 */
class RecordingException(
    @JvmField val mErrorType: Int,
    @JvmField val seriesName: String?,
    @JvmField val successfulChannelIds: List<String>,
    @JvmField val failedChannelIds: List<String>,
    cause: Throwable? = null
) : Exception("series recording change $mErrorType failed on channels $failedChannelIds", cause) {
    companion object {
        const val START = 0
        const val UPDATE = 1
        const val CANCEL = 2
    }
}

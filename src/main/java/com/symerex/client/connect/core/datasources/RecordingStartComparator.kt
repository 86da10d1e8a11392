package com.symerex.client.connect.core.datasources

/**
 * RecordingStartComparator: compare the start time of two ContentData objects holding
 * recordingInfo data.
 */
internal object RecordingStartComparator : Function2<ContentData, ContentData, Int> {
    override fun invoke(first: ContentData, second: ContentData): Int {
        // Later start sorts first: first at 100 and second at 200 gives 100, placing first after
        // second.
        return (second.recordingInfo.recording_start_time - first.recordingInfo.recording_start_time).toInt()
    }
}

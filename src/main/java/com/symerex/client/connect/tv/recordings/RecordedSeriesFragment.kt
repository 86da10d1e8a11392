package com.symerex.client.connect.tv.recordings

import com.symerex.client.connect.core.datasources.RecordingRequestType

/** The TV page of the user's recorded series (one card per series). */
class RecordedSeriesFragment : BrowseRecordingsBaseFragment() {
    override fun requestType(): RecordingRequestType = RecordingRequestType.SERIES

    override fun getSectionTitle(): String = "Recorded TV Series"

    override fun getScreenName(): String = "Recordings/Series"
}

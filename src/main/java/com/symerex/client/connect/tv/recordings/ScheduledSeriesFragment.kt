package com.symerex.client.connect.tv.recordings

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel

/** The TV page of all series with a series recording scheduled (one item per series). */
class ScheduledSeriesFragment : ScheduledRecordingsFragment() {

    override fun select(scheduled: ManageRecordingsViewModel.ScheduledRecordings): List<ContentData> = scheduled.series

    override fun getTitle(): String = "Scheduled Series"

    override fun getScreenName(): String = "Manage Recordings/Scheduled Series"
}

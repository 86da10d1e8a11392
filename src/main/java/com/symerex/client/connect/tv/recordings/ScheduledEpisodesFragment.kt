package com.symerex.client.connect.tv.recordings

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel

/** The TV page of all single episodes scheduled to record (outside any series recording). */
class ScheduledEpisodesFragment : ScheduledRecordingsFragment() {

    override fun select(scheduled: ManageRecordingsViewModel.ScheduledRecordings): List<ContentData> = scheduled.episodes

    override fun getTitle(): String = "Scheduled Episodes"

    override fun getScreenName(): String = "Manage Recordings/Scheduled Episodes"
}

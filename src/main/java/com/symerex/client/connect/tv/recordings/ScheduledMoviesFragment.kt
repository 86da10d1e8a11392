/*
 * Lists the movies among all scheduled recordings; unlike the shared open, a chosen movie opens a
 * movie recording actions screen shown as an overlay of the menu host, not the details screen.
 */
package com.symerex.client.connect.tv.recordings

import app.recording.details.MovieRecordingDetailsFragment2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.tv.ChannelItem

/** The TV page of all scheduled movie recordings; a movie opens its recording actions over the page. */
class ScheduledMoviesFragment : ScheduledRecordingsFragment() {

    override fun select(scheduled: ManageRecordingsViewModel.ScheduledRecordings): List<ContentData> = scheduled.movies

    override fun getTitle(): String = "Scheduled Movies"

    override fun getScreenName(): String = "Manage Recordings/Scheduled Movies"

    /**
     * Nothing is shown when the menu host is not a ChannelItem, because the as? cast then gives
     * null.
     */
    override fun open(content: ContentData) {
        val details = MovieRecordingDetailsFragment2()
        details.contentData = content
        details.screenName = "Movie Recording Actions/Scheduled"
        (menuNavigator as? ChannelItem)?.showOverlay(details)
    }
}

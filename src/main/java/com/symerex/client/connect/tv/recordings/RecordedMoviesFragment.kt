/*
 * Narrows the shared recordings browse page, which runs the recently-recorded request, to
 * individual movies and gives it a fixed section title and screen name.
 */
package com.symerex.client.connect.tv.recordings

import com.symerex.client.connect.core.datasources.RecordingRequestType

/** The TV page of the user's recorded movies. */
class RecordedMoviesFragment : BrowseRecordingsBaseFragment() {
    override fun requestType(): RecordingRequestType = RecordingRequestType.INDIVIDUAL_MOVIES

    override fun getSectionTitle(): String = "Recorded Movies"

    override fun getScreenName(): String = "Recordings/Movies"
}

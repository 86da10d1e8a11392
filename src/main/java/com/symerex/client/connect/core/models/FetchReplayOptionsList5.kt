/*
 * Builds the list of shared-ref content for the current program. The current program always comes
 * first. A recording is appended, mapped to ContentData, only when it is non-null and
 * RecordingUtils reports it as airing. The list therefore holds one or two items and is emitted at
 * once.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording

internal class FetchReplayOptionsList5(
    private val currentPlayingProgram: ContentData
) : (Recording?) -> rx.Single<List<ContentData>> {
    override fun invoke(
        recording: Recording?
    ): rx.Single<List<ContentData>> {
        val tempSharedRef = ArrayList<ContentData>()
        tempSharedRef.add(currentPlayingProgram)

        recording?.run {
            if (RecordingUtils.isAiring(this))
                tempSharedRef.add(ContentDataMapper.toContentData(this))
        }
        return rx.Single.just(tempSharedRef)
    }
}

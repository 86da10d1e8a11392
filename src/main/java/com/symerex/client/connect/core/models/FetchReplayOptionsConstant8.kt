/*
 * The same constant replay-type function, except that it accepts a null list; whatever list is
 * passed, it returns the stored replayType.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

internal class FetchReplayOptionsConstant8(
    val replayType: StartOverPlaybackOptionModel.ReplayType
) : Function1<List<ContentData>?, StartOverPlaybackOptionModel.ReplayType> {
    override fun invoke(
        contents: List<ContentData>?
    ): StartOverPlaybackOptionModel.ReplayType = replayType
}

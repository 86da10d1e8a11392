/*
 * Replay-type function that ignores the content list it is given and always returns the replayType
 * fixed at construction.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

internal class FetchReplayOptionsConstant4(
    val replayType: StartOverPlaybackOptionModel.ReplayType
) : (List<ContentData>) -> StartOverPlaybackOptionModel.ReplayType {
    override fun invoke(
        contents: List<ContentData>
    ): StartOverPlaybackOptionModel.ReplayType = replayType
}

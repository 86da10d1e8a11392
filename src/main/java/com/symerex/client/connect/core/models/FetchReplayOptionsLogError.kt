/*
 * Error fallback for the shared-ref fetch: it logs the throwable's text under the
 * StartOverPlaybackOptionModel tag and turns any failure into an empty content list.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2

internal object FetchReplayOptionsLogError : (Throwable) -> List<ContentData> {
    override fun invoke(
        e: Throwable
    ): List<ContentData> {
        Logger2.getInstance().log(
            "StartOverPlaybackOptionModel",
            "fetchSharedRefAssetsForCurrentProgram failed {}",
            e.toString()
        )
        return emptyList<ContentData>()
    }
}

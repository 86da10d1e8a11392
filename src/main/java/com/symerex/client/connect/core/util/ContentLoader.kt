package com.symerex.client.connect.core.util

import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import rx.Observable

/**
 * Loads the details of shared references (titles) by id.
 */
object ContentLoader {

    /**
     * @param sharedRefIds the shared reference ids, comma separated
     * @return the details of those shared references, for the user's regions
     */
    @JvmStatic
    fun load(sharedRefIds: String): Observable<SharedRefDetailsResponse> =
        SharedRefApi.fetchSharedRefs(sharedRefIds, null, null)
}

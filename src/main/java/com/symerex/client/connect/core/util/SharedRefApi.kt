package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import rx.Observable

/**
 * Loads shared references (the assets that are one title) by id from the guide.
 */
object SharedRefApi {

    /**
     * @param ids the shared reference ids, comma separated
     * @param regions the user's regions (a list or comma separated text); null sends none
     * @param useRegion true to narrow the members to the regions; null leaves it to the server
     */
    @JvmStatic
    fun fetchSharedRefs(ids: String, regions: Any?, useRegion: Boolean?): Observable<SharedRefDetailsResponse> {
        val regionText = when (regions) {
            null -> null
            is Collection<*> -> regions.filterNotNull().joinToString(",")
            else -> regions.toString()
        }
        val guide = AppManager.bootstrap!!.getGuideApi()
        return guide.getSharedRefDetails(
            if (useRegion == false) null else regionText,
            MobiRestConnector.CACHE_TIME_DEFAULT,
            null,
            ids,
            null,
            null,
            null
        )
    }
}

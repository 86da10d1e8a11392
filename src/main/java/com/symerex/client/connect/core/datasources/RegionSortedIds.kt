package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import app.core.AppComponent

/**
 * Holds ids together with a flag telling whether a region is used.
 */
class RegionSortedIds {

    /**
     * The ids.
     */
    @JvmField
    val refIds: String

    /**
     * Whether a region is used.
     */
    @JvmField
    var useRegion: Boolean = false

    /**
     * Creates the ids with the user's dynamically sorted region.
     */
    constructor(ids: String) : this(ids, (AppManager.dependencies as AppComponent)
        .regionPreferences().getDynamicSortedUserRegion(), false)

    /**
     * The one-argument form passes false, so useRegion is true only when a caller asks for it.
     */
    constructor(ids: String, region: String, useRegion: Boolean) {

        this.refIds = ids
        this.useRegion = useRegion
    }
}

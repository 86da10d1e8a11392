package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.location.LocationInfo
import com.symerex.client.connect.core.login.ProfileManager

/**
 * Knows which DMA regions the guide shows: always "national", the region of the active profile
 * (the home DMA) and the region the device is in now. When the two differ the viewer is out of
 * the home market, and with [filterEnabled] the guide hides channels not viewable there.
 */
class EpgDmaManager(
    @JvmField val profileProvider: ProfileManager,
    @JvmField val locationInfo: LocationInfo
) {
    /**
     * Which region set a lookup uses: Default uses the profile region, InHome the home region only,
     * Location (ordinal 2) the region of the current location.
     */
    enum class EpgDmaMode { Default, InHome, Location }

    /** A move between the home DMA (IM) and another one (OOM). */
    enum class EpgDmaSwitch { NONE, IM_TO_OOM, OOM_TO_IM }

    @Volatile
    @JvmField
    var filterEnabled: Boolean = false

    /**
     * The market of the active profile. While the device is in it, it is the market the location
     * lookup found (with its DMA code); elsewhere only its region is known.
     */
    val homeDma: LocationInfo.Location
        get() {
            val profileRegion = profileProvider.getActiveProfileRegion()
            val current = locationInfo.current
            return if (!profileRegion.isNullOrEmpty() && current.regionId == profileRegion) current
            else LocationInfo.Location(profileRegion, null, null)
        }

    private val lock = Any()
    private var regionIds: List<String>? = null
    @Volatile
    private var channelsLoaded = false

    /**
     * Makes sure the active regions are resolved from the profile and the location before they
     * are read.
     */
    fun awaitReady() {
        synchronized(lock) {
            if (regionIds == null) {
                regionIds = resolveRegions()
            }
        }
    }

    private fun resolveRegions(): List<String> {
        val regions = ArrayList<String>()
        regions.add(NATIONAL)
        val profileRegion = profileProvider.getActiveProfileRegion()
        if (!profileRegion.isNullOrEmpty() && !regions.contains(profileRegion)) {
            regions.add(profileRegion)
        }
        val locationRegion = locationInfo.current.regionId
        if (!locationRegion.isNullOrEmpty() && !regions.contains(locationRegion)) {
            regions.add(locationRegion)
        }
        // Filtering is needed only while the device is outside its home region.
        filterEnabled = !profileRegion.isNullOrEmpty() && !locationRegion.isNullOrEmpty() && profileRegion != locationRegion
        return regions
    }

    /** The regions whose batches are loaded, national first. */
    fun getRegionIds(): List<String> {
        awaitReady()
        synchronized(lock) {
            return ArrayList(regionIds ?: resolveRegions().also { regionIds = it })
        }
    }

    /** The regions whose channels become guide rows. */
    fun getDmaIds(): List<String> = getRegionIds()

    fun onChannelsLoaded() {
        channelsLoaded = true
    }

    /** Forgets the resolved regions, so the next read takes the profile and location anew. */
    fun reset() {
        synchronized(lock) {
            regionIds = null
            channelsLoaded = false
        }
    }

    companion object {
        const val NATIONAL = "national"
    }

    /**
     * Whether an episode can be listed for the user: it is available and not restricted, and its
     * season is not one marked unavailable in [seasons] (season number to availability; a season
     * not in the map counts as available).
     */
    fun isAvailable(data: com.symerex.client.connect.core.datasources.ContentData, seasons: Map<String, Boolean>): Boolean {
        if (!data.isAvailable || data.isRestricted) return false
        val season = com.symerex.client.connect.core.datasources.ContentDataUtils.getSeasonNumber(data) ?: ""
        return seasons[season] != false
    }

    /** Same as [isAvailable]. */
    fun isAllowed(data: com.symerex.client.connect.core.datasources.ContentData, seasons: Map<String, Boolean>): Boolean =
        isAvailable(data, seasons)
}

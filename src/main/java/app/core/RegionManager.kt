package app.core

import com.symerex.client.connect.core.epg.EpgDmaManager

/**
 * The guide regions of the user, as the content requests send them: from the market (DMA)
 * manager, which takes them from the active profile and the device's location.
 */
class RegionManager(private val dmaManager: EpgDmaManager) {

    fun getRegionIds(): List<String> = dmaManager.getRegionIds()

    /** The regions, comma separated, in the order the market manager gives them. */
    fun getRegions(): String = getRegionIds().joinToString(",")

    /** The regions, sorted and comma separated, so equal sets give equal (cacheable) requests. */
    val sortedUserRegion: String
        get() = getRegionIds().sorted().joinToString(",")

    /** Like [sortedUserRegion], but read anew from the profile and location. */
    fun getDynamicSortedUserRegion(): String {
        refresh()
        return sortedUserRegion
    }

    /** The user's regions as set at startup, sorted and comma separated (as [sortedUserRegion]). */
    val region: String
        get() = sortedUserRegion

    /** The DMA code of the home market, when the device is in it. */
    fun getRegionCode(): String? = dmaManager.homeDma.code

    /** Forgets the regions, so the next read takes them anew. */
    fun refresh() = dmaManager.reset()
}

package com.symerex.client.connect.core.epg

import com.symerex.client.util.TimeUtil

/**
 * One guide download unit: the programs of a group of channels for one time slot of one region.
 * The id is "<joined channel ids>:<start seconds>:<duration seconds>". Times are in seconds.
 */
class BatchInfo(
    @JvmField var id: String?,
    @JvmField var channelIds: MutableList<String>,
    @JvmField var startTime: Long,
    @JvmField var duration: Long
) {
    @JvmField var regionId: String? = null
    /** Seconds a loaded batch stays fresh. */
    @JvmField var cacheDuration: Long = 0
    /** When the batch was last loaded from the server, in seconds; 0 if never. */
    @JvmField var lastUpdated: Long = 0
    /** Index of the batch in its region's batch list. */
    @JvmField var index: Int = -1
    /** Index of the batch in the current viewport hits, for logging. */
    @JvmField var hitIndex: Int = -1
    @JvmField var isStored: Boolean = false
    @Volatile @JvmField var isLoading: Boolean = false
    @Volatile @JvmField var queued: Boolean = false
    @Volatile @JvmField var loaded: Boolean = false
    @JvmField var lowPriority: Boolean = false

    val endTime: Long
        get() = startTime + duration

    /** A batch whose whole time range lies in the past holds nothing the guide can show. */
    val expired: Boolean
        get() = endTime < TimeUtil.nowSeconds()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchInfo) return false
        return id == other.id && regionId == other.regionId
    }

    override fun hashCode(): Int = (id?.hashCode() ?: 0) * 31 + (regionId?.hashCode() ?: 0)

    override fun toString(): String = "Batch[$id region=$regionId]"
}

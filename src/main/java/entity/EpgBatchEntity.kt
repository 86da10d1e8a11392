/*
 * Converts between a BatchInfo and its stored row by joining the channel id list into one
 * comma-separated string and splitting it back; a batch read back is marked as stored.
 */
package entity

import com.symerex.client.connect.core.epg.BatchInfo

/**
 * A row of the epg_batch table. The channel ids are stored comma separated.
 */
class EpgBatchEntity(
    @JvmField val id: String,
    @JvmField val regionId: String?,
    @JvmField val channelIds: String,
    @JvmField val startTime: Long,
    @JvmField val duration: Long,
    @JvmField val lastUpdated: Long
) {
    fun toBatch(): BatchInfo {
        // An empty column gives an empty list, since splitting "" would yield one empty id; "a,b"
        // gives [a, b].
        val ids = if (channelIds.isEmpty()) ArrayList() else channelIds.split(",").toMutableList()
        val batch = BatchInfo(id, ids, startTime, duration)
        batch.regionId = regionId
        batch.lastUpdated = lastUpdated
        batch.isStored = true
        return batch
    }

    companion object {
        @JvmStatic
        fun fromBatch(batch: BatchInfo): EpgBatchEntity {
            // A batch without an id is stored under an empty string.
            return EpgBatchEntity(batch.id ?: "", batch.regionId, batch.channelIds.joinToString(","),
                batch.startTime, batch.duration, batch.lastUpdated)
        }
    }
}

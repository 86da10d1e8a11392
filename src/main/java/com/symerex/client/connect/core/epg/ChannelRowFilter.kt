package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.datasources.ContentDataMapper
import rights.RightsCheck

/**
 * Picks the guide rows to show: with favorites-only mode only the favorite channels' rows, and
 * with [onlySubscribed] only the rows of channels the account may play. While a live filter
 * overrides the guide ([epgOverride]) every row is kept.
 */
internal class ChannelRowFilter(
    @JvmField val onlySubscribed: Boolean,
    @JvmField val controller: FilteredEpgController,
    @JvmField val epgOverride: Boolean
) : (Any) -> Any {
    override fun invoke(rows: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val all = rows as List<ChannelRow>
        if (epgOverride) {
            return all
        }
        val filters = controller.filterSettings
        val favoritesOnly = filters.isFavoritesOnly()
        return all.filter { row ->
            val channelId = row.channel.channelId
            (!favoritesOnly || (channelId != null && filters.favorites.isFavorite(channelId))) &&
                (!onlySubscribed || RightsCheck.isPlayable(ContentDataMapper.fromChannel(row.channel)))
        }
    }
}

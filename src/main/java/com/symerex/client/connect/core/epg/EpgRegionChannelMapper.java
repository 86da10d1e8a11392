/*
 * Turns a search response into the list of channels its hits carry, tagging each with the region
 * given at construction and skipping hits that have no channel.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a search response to the channels it contains, tagged with the region.
 */
public final class EpgRegionChannelMapper implements functions.ErrorTranslator {
    public final String region;

    public EpgRegionChannelMapper(String region) {
        this.region = region;
    }

    @Override
    public final Object call(Object obj) {
        // The argument must be a SearchDetailsResponse, or this cast throws ClassCastException.
        SearchDetailsResponse searchDetailsResponse = (SearchDetailsResponse) obj;
        // Sized to the hit count as an upper bound, since hits without a channel are dropped.
        List<ChannelData> list = new ArrayList<>(searchDetailsResponse.hits.size());
        for (SearchHitDetails searchHitDetails : searchDetailsResponse.hits) {
            ChannelData channelData = searchHitDetails.result.channel;
            if (channelData != null) {
                // This sets the field on the channel object the hit itself holds, so the
                // response's data carries the region too.
                channelData.region = this.region;
                list.add(channelData);
            }
        }
        return list;
    }
}

/*
 * Records a favorite change for a channel as a log event with a user section and the channel_id
 * and favorite properties; unlike the content events it adds no content section.
 */
package com.symerex.client.connect.core.log.event.favorite;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import reta.RetaPayloadSupplier;

/** A channel was added to (favorite true) or removed from the favorites. */
public class FavoriteChannelEvent extends LogEvent {
    public final String channelId;
    public final boolean favorite;

    public FavoriteChannelEvent(String channelId, boolean favorite) {
        super(RetaEventEnum.FAVORITE_CHANNEL.getEventName());
        this.channelId = channelId;
        this.favorite = favorite;
        // channelId and favorite must already be set here, because both payloads are built from
        // them, each through a new builder.
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(builder().buildRetaPayload()));
    }

    private EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.FAVORITE_CHANNEL)
                .userInfo()
                .property("channel_id", channelId)
                .property("favorite", favorite);
    }
}

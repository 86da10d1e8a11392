/*
 * Builds the log event for a location check. The constructor names the event and builds its
 * payload from the user and location sections. It attaches a reta payload supplier made from a
 * fixed constant.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

/** The device's location was checked; the result is in the location info. */
public class LocationEvent extends LogEvent {

    public LocationEvent() {
        super(RetaEventEnum.LOCATION_CHECK.getEventName());
        setPayload(new EventPayload.Builder(RetaEventEnum.LOCATION_CHECK)
                .userInfo()
                .locationInfo()
                .build());
        setRetaPayload(new RetaPayloadSupplier(RetaPayloadSupplier.LOCATION_CHECK));
    }

    /**
     * Builds the same user and location sections as the constructor, as a JSON object, with no
     * event instance needed.
     */
    public static JsonObject createRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.LOCATION_CHECK)
                .userInfo()
                .locationInfo()
                .buildRetaPayload();
    }
}

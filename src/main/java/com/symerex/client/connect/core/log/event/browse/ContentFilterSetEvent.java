/*
 * Builds the filter applied event, whose logged payload carries the user and navigation parts as
 * they stood when the event was constructed.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

/** A filter was applied to a list of content; the filter is in the navigation info. */
public class ContentFilterSetEvent extends LogEvent {

    public ContentFilterSetEvent() {
        super(RetaEventEnum.FILTER_APPLIED.getEventName());
        setPayload(new EventPayload.Builder(RetaEventEnum.FILTER_APPLIED)
                .userInfo()
                .navigationInfo()
                .build());
        // Only a supplier is set here; LogEvent.createRetaMessage calls its get when
        // Logger2.logEvent sends the event.
        setRetaPayload(new RetaPayloadSupplier(RetaPayloadSupplier.CONTENT_FILTER_SET));
    }

    /**
     * Uses the same parts as the constructor but reads the logger state when called, so the result
     * may differ from the stored payload.
     */
    public static JsonObject createRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.FILTER_APPLIED)
                .userInfo()
                .navigationInfo()
                .buildRetaPayload();
    }
}

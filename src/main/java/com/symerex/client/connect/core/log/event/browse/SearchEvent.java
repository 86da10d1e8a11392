/*
 * Records a content search as a log event with user and screen sections and the query as the
 * search_query property, built once for the event payload and once for the reta payload.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import reta.RetaPayloadSupplier;

/** The user searched for content. */
public class SearchEvent extends LogEvent {
    public final String query;

    public SearchEvent(String query) {
        super(RetaEventEnum.SEARCHED_FOR_CONTENT.getEventName());
        this.query = query;
        // query must be set before this, since builder() reads it.
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(builder().buildRetaPayload()));
    }

    private EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.SEARCHED_FOR_CONTENT)
                .userInfo()
                .screenInfo()
                .property("search_query", query);
    }
}

/*
 * Records a blackout slate being shown or removed as a log event whose payload has user, content
 * and blackout sections plus the blackout_shown flag.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import reta.RetaPayloadSupplier;

/** A blackout slate was shown (shown true) or taken away on the channel playing. */
public class BlackoutShownEvent extends LogEvent {
    public final boolean shown;

    public BlackoutShownEvent(boolean shown) {
        super(RetaEventEnum.BLACKOUT_SHOWN.getEventName());
        this.shown = shown;
        // shown is assigned first, since builder() reads it; the two builder() calls make the
        // event payload and the reta payload from the same steps.
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(builder().buildRetaPayload()));
    }

    private EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.BLACKOUT_SHOWN)
                .userInfo()
                .contentInfo()
                .blackoutInfo()
                .property("blackout_shown", shown);
    }
}

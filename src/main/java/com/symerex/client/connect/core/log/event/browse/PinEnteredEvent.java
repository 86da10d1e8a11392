/*
 * Records a PIN entry as a log event whose payload carries user and content sections plus the
 * reason and the success flag; the same builder steps feed both the event payload and the reta
 * payload.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import reta.RetaPayloadSupplier;

/** A PIN was entered for reason; success says whether it was right. */
public class PinEnteredEvent extends LogEvent {
    public final String reason;
    public final boolean success;

    public PinEnteredEvent(String reason, boolean success) {
        super(RetaEventEnum.PIN_ENTERED.getEventName());
        this.reason = reason;
        this.success = success;
        // Both fields are set first because builder() reads them; each call makes a fresh builder,
        // one per payload.
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(builder().buildRetaPayload()));
    }

    private EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.PIN_ENTERED)
                .userInfo()
                .contentInfo()
                .property("pin_reason", reason)
                .property("pin_success", success);
    }
}

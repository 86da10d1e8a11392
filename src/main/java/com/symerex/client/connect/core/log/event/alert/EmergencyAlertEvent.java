/*
 * Builds the emergency alert event, whose logged payload carries the user and content parts as
 * they stood when the event was constructed.
 */
package com.symerex.client.connect.core.log.event.alert;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

/** An emergency alert was shown over what the user was watching. */
public class EmergencyAlertEvent extends LogEvent {

    public EmergencyAlertEvent() {
        super(RetaEventEnum.EMERGENCY_ALERT_SHOWN.getEventName());
        setPayload(new EventPayload.Builder(RetaEventEnum.EMERGENCY_ALERT_SHOWN)
                .userInfo()
                .contentInfo()
                .build());
        // Only a supplier is set here; LogEvent.createRetaMessage calls its get when
        // Logger2.logEvent sends the event.
        setRetaPayload(new RetaPayloadSupplier(RetaPayloadSupplier.EMERGENCY_ALERT));
    }

    /**
     * Uses the same parts as the constructor but reads the logger state when called, so the result
     * may differ from the stored payload.
     */
    public static JsonObject createRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.EMERGENCY_ALERT_SHOWN)
                .userInfo()
                .contentInfo()
                .buildRetaPayload();
    }
}

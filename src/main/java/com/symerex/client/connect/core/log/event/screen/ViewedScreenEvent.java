/*
 * Logs a Viewed Screen event. The constructor first records the screen name in the logger's shared
 * screen info, then attaches a payload with user, content and referrer sections plus a Reta
 * payload supplier.
 */
package com.symerex.client.connect.core.log.event.screen;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

public class ViewedScreenEvent extends LogEvent {

    public ViewedScreenEvent(String name) {
        super("Viewed Screen");
        Logger2.getInstance().screenInfo.updateScreenName(name);
        EventPayload eventPayload = new EventPayload.Builder("Viewed Screen")
                .userInfo()
                .contentInfo()
                .referrerInfo()
                .build();
        setPayload(eventPayload);
        setRetaPayload(new RetaPayloadSupplier(3));
    }

    /**
     * Builds the Reta form of the event with content and referrer sections but, unlike the
     * constructor's payload, no user section.
     */
    public static JsonObject createRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.VIEWED_SCREEN)
                .contentInfo()
                .referrerInfo()
                .buildRetaPayload();
    }
}

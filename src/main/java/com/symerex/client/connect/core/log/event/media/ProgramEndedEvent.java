/*
 * Records the end of a program as a log event with user, content, playback, stall and media stats
 * sections. The reta payload is a fixed supplier constant. createRetaPayload builds the same
 * sections as JSON without an instance.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

/** The program watched ended (or was left): how long it played, its stalls and why it ended. */
public class ProgramEndedEvent extends LogEvent {

    public ProgramEndedEvent() {
        super(RetaEventEnum.PROGRAM_ENDED.getEventName());
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(RetaPayloadSupplier.PROGRAM_ENDED));
    }

    private static EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.PROGRAM_ENDED)
                .userInfo()
                .contentInfo()
                .playbackInfo()
                .stallInfo()
                .mediaStats();
    }

    /**
     * Uses the same static builder as the constructor, so its sections match the event payload's.
     */
    public static JsonObject createRetaPayload() {
        return builder().buildRetaPayload();
    }
}

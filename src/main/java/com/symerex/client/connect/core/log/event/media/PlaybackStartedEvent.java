/*
 * Records the start of playback as a log event with user, content, referrer, navigation and
 * playback sections. The reta payload is given as a fixed supplier constant. createRetaPayload
 * builds the same sections as JSON.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

/** Video of the current content started to play. */
public class PlaybackStartedEvent extends LogEvent {

    public PlaybackStartedEvent() {
        super(RetaEventEnum.PLAYBACK_STARTED.getEventName());
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(RetaPayloadSupplier.PLAYBACK_STARTED));
    }

    /**
     * Static because it reads no instance state, so the constructor and createRetaPayload share it
     * and build identical sections.
     */
    private static EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.PLAYBACK_STARTED)
                .userInfo()
                .contentInfo()
                .referrerInfo()
                .navigationInfo()
                .playbackInfo();
    }

    public static JsonObject createRetaPayload() {
        return builder().buildRetaPayload();
    }
}

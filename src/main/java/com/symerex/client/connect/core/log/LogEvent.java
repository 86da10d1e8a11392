package com.symerex.client.connect.core.log;

import com.symerex.client.connect.core.log.event.EventPayload;

import kotlinx.serialization.json.JsonObject;

import reta.RetaPayloadSupplier;

/**
 * An analytics event: its name, the payload built when it was created (a snapshot of the
 * logger's state at that moment) and the supplier of its Reta message.
 */
public class LogEvent {
    private final String name;
    private final long timestamp;
    private EventPayload payload;
    private RetaPayloadSupplier retaPayload;

    public LogEvent(String name) {
        this.name = name;
        this.timestamp = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EventPayload getPayload() {
        return payload;
    }

    public void setPayload(EventPayload payload) {
        this.payload = payload;
    }

    public RetaPayloadSupplier getRetaPayload() {
        return retaPayload;
    }

    public void setRetaPayload(RetaPayloadSupplier retaPayload) {
        this.retaPayload = retaPayload;
    }

    /** The Reta message of this event, or null when it has none. */
    public JsonObject createRetaMessage() {
        return retaPayload == null ? null : retaPayload.get();
    }

    @Override
    public String toString() {
        return "LogEvent(" + name + ", " + payload + ")";
    }
}

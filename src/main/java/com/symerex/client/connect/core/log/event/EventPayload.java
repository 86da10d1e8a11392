/*
 * Builder gathers named JSON parts, each read from Logger2's shared state at the moment its method
 * is called, plus optional string properties. build() freezes a deep copy of those parts into an
 * EventPayload that cannot change later. buildRetaPayload() instead merges the same parts with the
 * EventContext into one message. Part methods must therefore run before build or buildRetaPayload,
 * since a state change made after a call is not reflected in the part it added.
 */
package com.symerex.client.connect.core.log.event;

import com.google.gson.JsonObject;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.PayloadInfo;
import com.symerex.client.connect.core.log.event.context.EventContext;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElementKt;

/**
 * The data of one event: its name and a snapshot of the payload parts the builder was asked
 * for, taken from the logger's state when the builder ran.
 */
public final class EventPayload {
    private final String name;
    /**
     * Nothing outside this object ever holds this object directly: build passes in a copy and
     * getData hands out a copy, so the snapshot stays as it was taken.
     */
    private final JsonObject data;

    private EventPayload(String name, JsonObject data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    /** The parts of the payload, one JSON object per part name. */
    public JsonObject getData() {
        return data.deepCopy();
    }

    @Override
    public String toString() {
        return name + " " + data;
    }

    public static final class Builder {
        private final String name;
        private final JsonObject data = new JsonObject();

        public Builder(String name) {
            this.name = name;
        }

        public Builder(RetaEventEnum event) {
            this(event.getEventName());
        }

        /**
         * A null part adds no key at all. Calling the same part twice keeps only the second
         * snapshot, because Gson's add replaces the value under an existing key.
         */
        private Builder part(String key, PayloadInfo info) {
            if (info != null) {
                data.add(key, info.toJson());
            }
            return this;
        }

        /**
         * User and location info come from the EventContext in retaLogger, while the other parts
         * are Logger2's own fields.
         */
        public Builder userInfo() {
            return part("user_info", Logger2.getInstance().retaLogger.getUserInfo());
        }

        /**
         * Reads whichever ContentInfo object Logger2 holds at this moment, since callers may swap
         * that field for a fresh one.
         */
        public Builder contentInfo() {
            return part("content_info", Logger2.getInstance().contentInfo);
        }

        public Builder referrerInfo() {
            return part("referrer_info", Logger2.getInstance().referrerInfo);
        }

        public Builder navigationInfo() {
            return part("navigation_info", Logger2.getInstance().navigationInfo);
        }

        public Builder playbackInfo() {
            return part("playback_info", Logger2.getInstance().playbackInfo);
        }

        public Builder stallInfo() {
            return part("stall_info", Logger2.getInstance().stallInfo);
        }

        public Builder mediaStats() {
            return part("media_stats", Logger2.getInstance().mediaStats);
        }

        public Builder blackoutInfo() {
            return part("blackout_info", Logger2.getInstance().blackoutInfo);
        }

        public Builder screenInfo() {
            return part("screen_info", Logger2.getInstance().screenInfo);
        }

        public Builder locationInfo() {
            return part("location_info", Logger2.getInstance().retaLogger.getLocationInfo());
        }

        /** A single value of this event, kept under "properties". */
        public Builder property(String key, String value) {
            JsonObject properties = data.getAsJsonObject("properties");
            if (properties == null) {
                properties = new JsonObject();
                data.add("properties", properties);
            }
            // A null value is stored as the string "NA", so property("channel", null) gives
            // "channel": "NA".
            properties.addProperty(key, value == null ? "NA" : value);
            return this;
        }

        public Builder property(String key, boolean value) {
            // Booleans become the strings "yes" and "no", not JSON booleans.
            return property(key, value ? "yes" : "no");
        }

        public EventPayload build() {
            // Copied so that part or property calls made on this builder after build do not change
            // the returned payload.
            return new EventPayload(name, data.deepCopy());
        }

        /**
         * The message sent to Reta: the event name and time, the shared context of the app,
         * device, user and session, and the parts asked for.
         */
        public kotlinx.serialization.json.JsonObject buildRetaPayload() {
            EventContext context = Logger2.getInstance().retaLogger;
            // One timestamp serves both event_timestamp and the session duration update, so the
            // two agree.
            long now = System.currentTimeMillis();
            JsonObject message = new JsonObject();
            message.addProperty("event_name", name);
            message.addProperty("event_timestamp", now);
            message.addProperty("schema_version", context.getSchemaVersion());
            message.add("app_info", context.getAppInfo().toJson());
            message.add("device_info", context.getDeviceInfo().toJson());
            message.add("location_info", context.getLocationInfo().toJson());
            message.add("user_info", context.getUserInfo().toJson());
            message.add("custom_data", context.getCustomData().toJson());
            if (context.getCommonInfo() != null) {
                message.add("common_info", context.getCommonInfo().toJson());
            }
            if (context.getSessionInfo() != null) {
                // This updates the shared session info itself, not a copy, each time a Reta
                // message is built.
                context.getSessionInfo().updateSessionDuration(now);
                message.add("session_info", context.getSessionInfo().toJson());
            }
            // The requested parts are added after the context, so one under the same key, such as
            // location_info or user_info, replaces the context's version.
            for (String key : data.keySet()) {
                message.add(key, data.get(key).deepCopy());
            }
            // The Gson tree is written to text and parsed again, because the return type is the
            // kotlinx JsonObject.
            return JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(message.toString()));
        }
    }
}

package reta;

import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent;
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent;
import com.symerex.client.connect.core.log.event.browse.LocationEvent;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.log.event.media.ProgramEndedEvent;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;

import kotlinx.serialization.json.JsonObject;

/**
 * Makes the Reta message of an event when it is sent. A kind names the event class whose
 * createRetaPayload() builds it from the logger's state at that time; an event whose message
 * depends on its own arguments passes the message itself instead.
 */
public final class RetaPayloadSupplier {
    public static final int PLAYBACK_STARTED = 1;
    public static final int PROGRAM_ENDED = 2;
    public static final int VIEWED_SCREEN = 3;
    public static final int CONTENT_FILTER_SET = 4;
    public static final int EMERGENCY_ALERT = 5;
    public static final int LOCATION_CHECK = 6;

    private final int kind;
    private final JsonObject payload;

    public RetaPayloadSupplier(int kind) {
        this.kind = kind;
        this.payload = null;
    }

    public RetaPayloadSupplier(JsonObject payload) {
        this.kind = 0;
        this.payload = payload;
    }

    public int getKind() {
        return kind;
    }

    public JsonObject get() {
        switch (kind) {
            case PLAYBACK_STARTED:
                return PlaybackStartedEvent.createRetaPayload();
            case PROGRAM_ENDED:
                return ProgramEndedEvent.createRetaPayload();
            case VIEWED_SCREEN:
                return ViewedScreenEvent.createRetaPayload();
            case CONTENT_FILTER_SET:
                return ContentFilterSetEvent.createRetaPayload();
            case EMERGENCY_ALERT:
                return EmergencyAlertEvent.createRetaPayload();
            case LOCATION_CHECK:
                return LocationEvent.createRetaPayload();
            default:
                return payload;
        }
    }
}

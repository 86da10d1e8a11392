package com.symerex.client.connect.core.log.event.session;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** When the current app session started, and how long it has lasted at the time of an event. */
public class SessionInfo extends PayloadInfo {

    @SerializedName("session_start_timestamp")
    private String SessionStartTimeStamp = "NA";

    @SerializedName("session_duration")
    private String SessionDuration = "NA";

    public String getSessionStartTimeStamp() {
        return SessionStartTimeStamp;
    }

    public void setSessionStartTimeStamp(String timestamp) {
        SessionStartTimeStamp = timestamp == null ? "NA" : timestamp;
    }

    /** Seconds from the session start to now; "NA" while no start is known. */
    public String updateSessionDuration(long nowMillis) {
        try {
            long start = Long.parseLong(SessionStartTimeStamp);
            SessionDuration = String.valueOf(Math.max(0L, (nowMillis - start) / 1000L));
        } catch (NumberFormatException e) {
            SessionDuration = "NA";
        }
        return SessionDuration;
    }
}

/*
 * Tracks one playback's timing for event payloads. Callers set the session id and stamp the start,
 * end and last-media times with the wall clock. They copy stall totals from a StallTracker and set
 * the consumed duration as HH:MM:SS text. Stamping a new start clears the end stamp, so an old end
 * is not paired with a new start.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

import java.util.Locale;

import app.base.StallTracker;

/**
 * Timing of the current playback: session id, start/end wall-clock timestamps, start position,
 * consumed duration and stalls.
 */
public class PlaybackInfo extends PayloadInfo {

    @SerializedName("playback_session_id")
    public String PlaybackSessionID = "NA";

    @SerializedName("video_start_position")
    public String VideoStartPosition = "NA";

    @SerializedName("play_started_timestamp")
    public String PlayStartedTimestamp = "NA";

    @SerializedName("play_ended_timestamp")
    public String PlayEndedTimestamp = "NA";

    @SerializedName("media_last_timestamp")
    public String MediaLastTimestamp = "NA";

    @SerializedName("media_consumed_duration")
    public String MediaConsumedDuration = "NA";

    @SerializedName("stall_count")
    public int StallCount;

    @SerializedName("stall_duration")
    public long StallDuration;

    public void updatePlaybackSessionID(String sessionId) {
        PlaybackSessionID = ContentInfo.orNA(sessionId);
    }

    public void updatePlaybackSessionID(long sessionId) {
        // The long id is written in decimal, e.g. 42 becomes "42"; unlike the String overload it
        // can never become "NA".
        PlaybackSessionID = String.valueOf(sessionId);
    }

    public void updatePlayStartedTimestamp() {
        PlayStartedTimestamp = String.valueOf(System.currentTimeMillis());
        // Clears the end of any earlier playback so it is not paired with this start.
        PlayEndedTimestamp = "NA";
    }

    public void updatePlayEndedTimestamp() {
        PlayEndedTimestamp = String.valueOf(System.currentTimeMillis());
    }

    public void updateMediaLastTimestamp() {
        MediaLastTimestamp = String.valueOf(System.currentTimeMillis());
    }

    /** Stalls counted so far in this playback. */
    public void update(StallTracker stallTracker) {
        if (stallTracker == null) {
            StallCount = 0;
            StallDuration = 0L;
            return;
        }
        // The count is the number of entries in the tracker's stalls list; a null tracker zeroes
        // both values above.
        StallCount = stallTracker.stalls.size();
        StallDuration = stallTracker.getTotalStallTime();
    }

    /** Stored as HH:MM:SS; a negative duration is stored as "NA". */
    public void setFormatedMediaConsumedDurationFromMilli(long millis) {
        if (millis < 0) {
            MediaConsumedDuration = "NA";
            return;
        }
        // Integer division drops leftover milliseconds and hours do not wrap: 3725999 ms gives
        // 3725 s and "01:02:05", and 90000000 ms gives "25:00:00".
        long seconds = millis / 1000L;
        MediaConsumedDuration = String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
    }
}

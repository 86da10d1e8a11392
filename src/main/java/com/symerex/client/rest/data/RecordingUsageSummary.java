package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * How much recording time the account has used and has left (minutes).
 */
public class RecordingUsageSummary implements Serializable {

    public long time_used;
    public long time_available;
    public long time_alloted;

    public RecordingUsageSummary() {
    }
}

/*
 * Holds the total stall time and stall count sent as payload fields; update overwrites both as
 * given, with no check on sign or range.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** Stalls of the program that just ended. */
public class StallInfo extends PayloadInfo {

    @SerializedName("total_stall_time")
    public long TotalStallTime;

    @SerializedName("stall_count")
    public int StallCount;

    public void update(long totalStallTime, int stallCount) {
        this.TotalStallTime = totalStallTime;
        this.StallCount = stallCount;
    }
}

/*
 * Holds the end reason of a playback and its detail as payload strings; both are "NA" until
 * setEndReason fills them and again after reset.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** Why a playback ended. */
public class MediaStats extends PayloadInfo {

    /**
     * Each constant carries the string written as end_reason.
     */
    public enum EndReason {
        USER("user"),
        SYSTEM_INTERRUPT("system_interrupt"),
        ERROR("error"),
        COMPLETED("completed");

        private final String value;

        EndReason(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("end_reason")
    public String Reason = "NA";

    @SerializedName("end_reason_detail")
    public String EndReasonDetail = "NA";

    /**
     * A null reason stores "NA", otherwise the constant's lowercase value; e.g. ERROR with detail
     * "" stores "error" and "NA".
     */
    public void setEndReason(EndReason reason, String detail) {
        this.Reason = reason == null ? "NA" : reason.getValue();
        this.EndReasonDetail = ContentInfo.orNA(detail);
    }

    public void reset() {
        Reason = "NA";
        EndReasonDetail = "NA";
    }
}

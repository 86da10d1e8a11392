package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** Whether a blackout slate is shown on the channel, and of which kind. */
public class BlackoutInfo extends PayloadInfo {

    @SerializedName("is_static_blackout")
    public boolean StaticBlackOut;

    @SerializedName("blackout_type")
    public String BlackOutType = "NA";

    public void setStaticBlackOut(boolean staticBlackOut) {
        this.StaticBlackOut = staticBlackOut;
    }

    public void setBlackOutType(String type) {
        this.BlackOutType = ContentInfo.orNA(type);
    }
}

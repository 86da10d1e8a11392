package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** Whether the device is at a valid service location. */
public class LocationInfo extends PayloadInfo {

    @SerializedName("valid_location")
    public String ValidLocation = "NA";
}

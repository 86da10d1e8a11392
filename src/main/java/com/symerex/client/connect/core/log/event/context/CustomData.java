/*
 * Holds operator-specific payload fields, each a string that stays "NA" until set;
 * limit_ad_tracking and allow_view_data_share are strings too, not booleans.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** Operator-specific fields. */
public class CustomData extends PayloadInfo {

    @SerializedName("external_user_id")
    public String ExternalUserId = "NA";

    @SerializedName("limit_ad_tracking")
    public String LimitAdTracking = "NA";

    @SerializedName("allow_view_data_share")
    public String AllowViewDataShare = "NA";
}

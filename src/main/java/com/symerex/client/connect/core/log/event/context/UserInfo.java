/*
 * Holds the user and profile fields of an event payload; all strings start as "NA" and are written
 * under their annotation keys.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** The signed-in user and profile. */
public class UserInfo extends PayloadInfo {

    @SerializedName("user_id")
    public String UserID = "NA";

    @SerializedName("profile_id")
    public String ProfileID = "NA";

    @SerializedName("profile_name")
    public String ProfileName = "NA";

    @SerializedName("user_account_id")
    public String UserAccountID = "NA";

    @SerializedName("ipv6_exception")
    public String Ipv6Exception = "NA";

    /**
     * A boxed Boolean with no default, so it is null, not false, until set.
     */
    @SerializedName("supports_ipv6")
    public Boolean SupportsIpv6;

    @SerializedName("zipcode")
    public String Zipcode = "NA";

    @SerializedName("user_initiated_auth")
    public String UserInitiatedAuth = "NA";
}

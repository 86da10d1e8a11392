/*
 * Holds the app fields of an event payload; each is "NA" until set, and its annotation gives the
 * JSON key Gson writes it under, e.g. app_version.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** The app that sends the events. */
public class AppInfo extends PayloadInfo {

    @SerializedName("app_carrier")
    public String AppCarrier = "NA";

    @SerializedName("app_language")
    public String AppLanguage = "NA";

    @SerializedName("app_version")
    public String AppVersion = "NA";

    @SerializedName("source")
    public String source = "NA";
}

/*
 * Holds the device fields of an event payload, each written under the key of its annotation; every
 * string field starts as "NA", so an unset value still has a placeholder.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;
import com.symerex.client.util.NetworkUtil;

/** The device the app runs on. */
public class DeviceInfo extends PayloadInfo {

    @SerializedName("device_type")
    public String DeviceType = "NA";

    @SerializedName("device_screen_size")
    public String DeviceScreenSize = "NA";

    @SerializedName("device_mfg")
    public String DeviceMfg = "NA";

    @SerializedName("device_time_zone")
    public String DeviceTimeZone = "NA";

    @SerializedName("device_language")
    public String DeviceLanguage = "NA";

    @SerializedName("device_os")
    public String DeviceOS = "NA";

    /**
     * Written under did, a key separate from device_id below; each keeps its own value.
     */
    @SerializedName("did")
    public String DID = "NA";

    @SerializedName("device_id")
    public String DEVICE_ID = "NA";

    @SerializedName("device_model")
    public String DEVICE_MODEL = "NA";

    @SerializedName("resolution")
    public String RESOLUTION = "NA";

    @SerializedName("density")
    public String DENSITY = "NA";

    @SerializedName("device_ad_id")
    public String DeviceAdId = "NA";

    /**
     * Unlike the string fields this has no default, so it is null until something assigns a
     * network type.
     */
    @SerializedName("device_network_type")
    public com.symerex.client.util.NetworkType DeviceNetworkType;
}

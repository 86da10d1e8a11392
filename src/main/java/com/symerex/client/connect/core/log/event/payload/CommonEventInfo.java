/*
 * Holds the fields sent with every event behind getters and setters. Each setter passes its value
 * through ContentInfo.orNA, so a setter never stores null or an empty string. A getter returns
 * "NA" for anything unset or cleared.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** Fields every event carries: platform, session and where the device is. */
public class CommonEventInfo extends PayloadInfo {

    @SerializedName("device_platform")
    private String DevicePlatform = "NA";

    @SerializedName("platform_version")
    private String PlatformVersion = "NA";

    @SerializedName("in_home")
    private String InHome = "NA";

    @SerializedName("ip_address")
    private String IpAddress = "NA";

    @SerializedName("session_id")
    private String SessionId = "NA";

    public String getDevicePlatform() {
        return DevicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        DevicePlatform = ContentInfo.orNA(devicePlatform);
    }

    public String getPlatformVersion() {
        return PlatformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        PlatformVersion = ContentInfo.orNA(platformVersion);
    }

    public String getInHome() {
        return InHome;
    }

    public void setInHome(String inHome) {
        InHome = ContentInfo.orNA(inHome);
    }

    public String getIpAddress() {
        return IpAddress;
    }

    /**
     * For example, setIpAddress(null) and setIpAddress("") both store "NA", and getIpAddress()
     * then returns "NA" rather than null.
     */
    public void setIpAddress(String ipAddress) {
        IpAddress = ContentInfo.orNA(ipAddress);
    }

    public String getSessionId() {
        return SessionId;
    }

    /**
     * The session id is replaced on each call; a null id leaves "NA" rather than the previous
     * session's id.
     */
    public void setSessionId(String sessionId) {
        SessionId = ContentInfo.orNA(sessionId);
    }
}

package com.symerex.platform.identity.dto;

/**
 * Stand-in for the identity SDK's token request body (com.symerex.platform.identity, served by no
 * registry). One body serves the password grant, the refresh grant, the profile switch and the
 * PIN check; fields a request does not use stay null.
 */
public class TokensRequest {

    private String grantType;
    private String username;
    private String password;
    private String refreshToken;
    private String accessToken;
    private String profileId;
    private String deviceId;
    private String pin;

    public String getGrantType() { return grantType; }
    public void setGrantType(String grantType) { this.grantType = grantType; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getProfileId() { return profileId; }
    public void setProfileId(String profileId) { this.profileId = profileId; }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
}

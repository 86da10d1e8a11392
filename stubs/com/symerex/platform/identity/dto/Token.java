package com.symerex.platform.identity.dto;

/**
 * Stand-in for the identity SDK's token response (com.symerex.platform.identity, served by no
 * registry): the access and refresh tokens, their lifetime in seconds, and the account, profile
 * and external IP they were issued for.
 */
public class Token {

    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private long expiresIn;
    private String accountId;
    private String profileId;
    private String ipAddress;

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public String getTokenType() { return tokenType; }
    public void setTokenType(String tokenType) { this.tokenType = tokenType; }

    public long getExpiresIn() { return expiresIn; }
    public void setExpiresIn(long expiresIn) { this.expiresIn = expiresIn; }

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getProfileId() { return profileId; }
    public void setProfileId(String profileId) { this.profileId = profileId; }

    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
}

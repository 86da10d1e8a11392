/*
 * Links a channel id to a profile id with a creation time, and is stored through FavoriteData_ in
 * the store that MyObjectBox builds.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A favorite channel of a profile, kept in the favorites store.
 */
public class FavoriteData implements Serializable {

    /**
     * This is the store key, not a server id; it stays 0 until a put writes the assigned key back.
     */
    public long objectBoxId;
    public String channelId;
    public String profileId;
    public long creationTime;

    public FavoriteData() {
    }

    public FavoriteData(String channelId, String profileId, long creationTime) {
        this.channelId = channelId;
        this.profileId = profileId;
        this.creationTime = creationTime;
    }

    @Override
    public String toString() {
        return "FavoriteData{channelId=" + channelId + ", profileId=" + profileId + ", creationTime=" + creationTime + "}";
    }
}

package com.symerex.client.rest.data.sharedref;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.VideoOnDemandData;

import java.io.Serializable;

/**
 * One member of a shared reference: its type and the asset itself.
 */
public class SharedRefMemberAsset implements Serializable {

    public String ref_id;
    public String ref_type;
    public String channel_id;
    public String child_protection_rating;
    public Asset asset;

    public SharedRefMemberAsset() {
    }

    /**
     * The asset; only the field of its type is set.
     */
    public static class Asset implements Serializable {
        public ProgramData program;
        public VideoOnDemandData vod;
        public Recording recording;
        public ChannelData channel;
        public SeriesData series;

        public Asset() {
        }
    }
}

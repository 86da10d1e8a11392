package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A search hit with its details.
 */
public class SearchHitDetails implements Serializable {

    public SearchHitDetails.Result result;
    public String ref_id;
    public String ref_type;

    public SearchHitDetails() {
    }

    /**
     * The asset the hit stands for; only the field of its type is set.
     */
    public static class Result implements Serializable {
        public ProgramData program;
        public ChannelData channel;
        public com.symerex.client.rest.data.sharedref.SharedRef shared_ref;
        public VideoOnDemandData vod;
        public SeriesData series;
    }

}

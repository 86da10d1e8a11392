package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A recommended asset.
 */
public class Recommendation implements Serializable {

    public String ref_id;
    public String ref_type;
    public String name;
    public String shared_ref_id;
    public String series_id;
    /** Id of the title the recommendation stands for (a series or an asset). */
    public String metadata_root_id;
    /** Type of that title: "series", "vod", "program"... */
    public String refType;

    public Recommendation() {
    }
}

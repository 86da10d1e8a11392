package com.symerex.client.rest.data.sharedref;

import java.io.Serializable;

/**
 * A reference to one asset of a shared reference that a search hit points at.
 */
public class HintedAssetRef implements Serializable {

    public String ref_id;
    public String ref_type;
    public String channel_id;
    public long start_time;
    public long end_time;

    public HintedAssetRef() {
    }
}

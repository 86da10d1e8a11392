package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A media artifact of a channel, program or asset.
 */
public class MediaData implements Serializable {

    public String media_id;
    public String media_class;
    public String media_aspect_ratio;
    public String artifact_type;
    public String url;
    public String provider_id;
    public String providerId;
    public String drm_type;

    public MediaData() {
    }
}

/*
 * Holds a list of video on demand inventories with a total count; the total is an int and stays 0
 * if never set.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * On demand inventories.
 */
public class VideoOnDemandResponse implements Serializable {

    public List<VideoOnDemandData> inventories;
    public int total;

    public VideoOnDemandResponse() {
    }
}

/*
 * One entry of the recently watched list, used both in RecentsResponse and in the body that
 * RecentsPostData carries.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of the recently watched list.
 */
public class RecentsListItem implements Serializable {

    public String ref_id;
    public String ref_type;
    public String series_id;
    public String shared_ref_id;
    public String category;
    public String em_format;
    public String ottProvider;
    public long creation_time;
    /**
     * Stream position and duration are strings, while creation_time is a long.
     */
    public String current_stream_position;
    public String duration;
    public boolean completed;
    public String lineup;

    public RecentsListItem() {
    }
}

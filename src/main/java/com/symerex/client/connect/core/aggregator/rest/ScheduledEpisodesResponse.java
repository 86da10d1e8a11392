package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.sharedref.SharedRef;

import java.io.Serializable;
import java.util.List;

/**
 * The upcoming episodes that the profile's series recordings will record.
 */
public class ScheduledEpisodesResponse implements Serializable {

    public List<ProgramData> episodes;
    public List<SharedRef> shared_refs;
    public int total;

    public ScheduledEpisodesResponse() {
    }
}

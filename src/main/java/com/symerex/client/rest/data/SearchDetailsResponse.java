package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Detailed search hits with the total count and facets.
 */
public class SearchDetailsResponse implements Serializable {

    public List<SearchHitDetails> hits;
    public List<ProgramData> programs;
    public List<Navigator> navigators;
    public int total;

    public SearchDetailsResponse() {
    }
}

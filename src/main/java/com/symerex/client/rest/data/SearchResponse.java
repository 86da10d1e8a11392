package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Search hits with the total count.
 */
public class SearchResponse implements Serializable {

    public List<SearchHit> hits;
    public int total;
    public List<Navigator> navigators;

    public SearchResponse() {
    }
}

/*
 * Holds a list of Recommendation entries with the next_index and total numbers sent alongside
 * them.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Recommended assets.
 */
public class RecommendationsResponse implements Serializable {

    public List<Recommendation> recommendation;
    public int next_index;
    public int total;

    public RecommendationsResponse() {
    }
}

package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Programs answered by the guide, with the search navigators when searched.
 */
public class ProgramResponse implements Serializable {

    public List<ProgramData> programs = new java.util.ArrayList<>();
    public List<SearchHitDetails> hits;
    public List<Navigator> navigators;
    public int total;

    public ProgramResponse() {
    }
}

package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of a profile as the recording service lists them: single recordings, series
 * recording rules, or both.
 */
public class RecordingsResponse implements Serializable {

    public List<Recording> recordings = new ArrayList<>();
    public List<SeriesRecording> series_recordings = new ArrayList<>();
    public int total;

    public RecordingsResponse() {
    }
}

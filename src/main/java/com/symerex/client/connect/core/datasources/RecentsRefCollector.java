package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ids of recently watched entries by their type (recording, vod, program, channel,
 * series), in the order they are added, so each type can be looked up in one request.
 */
public final class RecentsRefCollector {

    public final List<String> channelRefs = new ArrayList<>();
    public final List<String> recordingRefs = new ArrayList<>();
    public final List<String> programRefs = new ArrayList<>();
    public final List<String> vodRefs = new ArrayList<>();
    public final List<String> seriesRefs = new ArrayList<>();

    /** Adds {@code refId} to the list of its type (matched ignoring case); other types are ignored. */
    public void addRef(String refId, String refType) {
        if ("recording".equalsIgnoreCase(refType)) {
            recordingRefs.add(refId);
        } else if ("vod".equalsIgnoreCase(refType)) {
            vodRefs.add(refId);
        } else if ("program".equalsIgnoreCase(refType)) {
            programRefs.add(refId);
        } else if ("channel".equalsIgnoreCase(refType)) {
            channelRefs.add(refId);
        } else if ("series".equalsIgnoreCase(refType)) {
            seriesRefs.add(refId);
        }
    }
}

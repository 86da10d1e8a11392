package com.symerex.visualseek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The visual seek model of one piece of content: its seek thumbnails and the frames they show.
 * Positions are seconds; for live, catch-up and recordings they are absolute (epoch seconds),
 * for on-demand content relative to its start.
 */
public final class VisualSeek {

    /** One thumbnail image of the model. */
    public static final class Thumbnail {
        public final String id;
        public final String fileName;
        /** Position (seconds) of the first frame the image shows. */
        public final int position;

        public Thumbnail(String id, String fileName, int position) {
            this.id = id;
            this.fileName = fileName;
            this.position = position;
        }
    }

    /** Where the thumbnails are fetched from: {FILENAME} in the template is the image file. */
    public static final class Config {
        public final String listUrl;
        public final String urlTemplate;

        public Config(String listUrl, String urlTemplate) {
            this.listUrl = listUrl;
            this.urlTemplate = urlTemplate;
        }
    }

    /** "live", "vod", "catchup" or "recordings". */
    public String contentType;
    public final Config config;
    public final List<Thumbnail> thumbnails = new ArrayList<>();
    /** Frame positions (seconds), one per frame; a frame's thumbnail is the last one at or before it. */
    public final List<Integer> frameIndices = new ArrayList<>();
    /** URLs already known for thumbnail ids. */
    public final Map<String, String> cachedUrls = new HashMap<>();
    /** Positions (seconds) whose thumbnails have been asked to prefetch. */
    public final Set<Integer> prefetchRequests = new HashSet<>();
    /** On-demand positions snap to this interval (seconds); 0 turns snapping off. */
    public int vodInterval;
    /** Largest relative position (ms) of live, catch-up and recording content. */
    public long maxPosition;
    /** Start (ms) of live, catch-up and recording content; relative positions are added to it. */
    public long startTime;
    /** Frame indices at or below this one have no thumbnail. */
    public int minIndex = -1;
    public SeekPositionScheduler prefetcher;
    /** Told when the model changes; cleared when the seek view is released. */
    public Object callback;

    public VisualSeek(String contentType, Config config) {
        this.contentType = contentType;
        this.config = config;
    }

    /** The index of the last frame at or before the position; 0 before the first frame. */
    public synchronized int indexForPosition(int position) {
        int index = 0;
        for (int i = 0; i < frameIndices.size(); i++) {
            Integer frame = frameIndices.get(i);
            if (frame != null && frame <= position) {
                index = i;
            } else if (frame != null) {
                break;
            }
        }
        return index;
    }

    /** The index of the thumbnail that shows the frame at the position; 0 when none is before it. */
    public synchronized int thumbnailIndexFor(Integer framePosition) {
        int index = 0;
        if (framePosition == null) {
            return index;
        }
        for (int i = 0; i < thumbnails.size(); i++) {
            if (thumbnails.get(i).position <= framePosition) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    /** The URL of the thumbnail: a cached one, or the template filled with its file name. */
    public String urlFor(Thumbnail thumbnail) {
        String cached = cachedUrls.get(thumbnail.id);
        return cached != null ? cached : config.urlTemplate.replace("{FILENAME}", thumbnail.fileName);
    }
}

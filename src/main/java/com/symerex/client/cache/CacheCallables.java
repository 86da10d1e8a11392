package com.symerex.client.cache;

import com.symerex.client.connect.core.models.RecordingSeasonsSource;

import comparators.EpisodeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Reads cached model state when called; kind picks what is read.
 * Kind 2 (a RecordingSeasonsSource): a sorted copy of all its recorded episodes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CacheCallables implements Callable<Object> {
    public final Object target;
    public final int kind;

    public CacheCallables(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 2) {
            RecordingSeasonsSource source = (RecordingSeasonsSource) target;
            ArrayList episodes = new ArrayList(source.recordings);
            Collections.sort(episodes, new EpisodeComparator());
            return episodes;
        }
        throw new IllegalArgumentException("Unknown cache read kind " + kind);
    }
}

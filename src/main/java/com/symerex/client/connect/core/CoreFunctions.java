package com.symerex.client.connect.core;

import app.tiles2.SeasonModelData;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.RecordingContentLoader;
import com.symerex.client.connect.core.models.SeriesContentSource;
import com.symerex.client.connect.core.recording.RecordingUtils;

import comparators.SeasonComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Callbacks on the models' own state; kind picks the work.
 * Kind 6 (per item of a RecordingContentLoader): a completed recording joins the loaded items,
 * anything else the pending items.
 * Kind 14 (a SeriesContentSource): takes the season facets and the number of episodes found; the
 * seasons are kept sorted, and a series with episodes but no season facets gets one unnamed season.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CoreFunctions implements rx.functions.Action1, rx.functions.Func2 {
    public final Object target;
    public final int kind;

    public CoreFunctions(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object value) {
        if (kind != 6) {
            throw new IllegalArgumentException("Unknown item callback kind " + kind);
        }
        RecordingContentLoader loader = (RecordingContentLoader) target;
        ContentData item = (ContentData) value;
        if (RecordingUtils.isCompleted(item)) {
            loader.getLoadedItems().add(item);
        } else {
            loader.getPendingItems().add(item);
        }
    }

    @Override
    public Object call(Object first, Object second) {
        if (kind != 14) {
            throw new IllegalArgumentException("Unknown combine kind " + kind);
        }
        SeriesContentSource source = (SeriesContentSource) target;
        List<SeasonModelData> seasons = first != null ? new ArrayList<>((List<SeasonModelData>) first) : new ArrayList<>();
        int episodeCount = second != null ? (Integer) second : 0;
        Collections.sort(seasons, new SeasonComparator());
        if (seasons.isEmpty() && episodeCount > 0) {
            seasons.add(new SeasonModelData(""));
        }
        source.seasons.clear();
        source.seasons.addAll(seasons);
        return source.seasons;
    }
}

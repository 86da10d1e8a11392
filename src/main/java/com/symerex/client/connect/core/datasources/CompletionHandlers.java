package com.symerex.client.connect.core.datasources;

import app.tiles2.SeasonModelData;

import com.symerex.client.connect.core.models.CombinedSeriesSource;
import com.symerex.client.connect.core.models.RecordingSeasonsSource;

import comparators.SeasonComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runs when a load has completed; kind picks what is done with target.
 * Kind 4: a CombinedSeriesSource takes the seasons of both of its sources, each season once.
 * Kind 5: a RecordingSeasonsSource is marked loaded.
 */
public final class CompletionHandlers implements rx.functions.Action0 {
    public final Object target;
    public final int kind;

    public CompletionHandlers(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call() {
        switch (kind) {
            case 4: {
                CombinedSeriesSource source = (CombinedSeriesSource) target;
                // Seasons are equal by name, so a season known to both sources is kept once; the
                // content source's entry comes first.
                LinkedHashSet<SeasonModelData> seasons = new LinkedHashSet<>();
                List<SeasonModelData> contentSeasons = source.seriesSource.getSeasons();
                if (contentSeasons != null) {
                    seasons.addAll(contentSeasons);
                }
                List<SeasonModelData> recordedSeasons = source.recordingSource.getSeasons();
                if (recordedSeasons != null) {
                    seasons.addAll(recordedSeasons);
                }
                ArrayList<SeasonModelData> sorted = new ArrayList<>(seasons);
                Collections.sort(sorted, new SeasonComparator());
                source.items.clear();
                source.items.addAll(sorted);
                break;
            }
            case 5:
                ((RecordingSeasonsSource) target).loaded = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown completion kind " + kind);
        }
    }
}

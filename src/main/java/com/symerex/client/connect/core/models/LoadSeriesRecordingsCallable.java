/*
 * Deferred body of RecordingSeasonsSource.load. It resets the source's recordings list and season
 * map, fetches the series' recordings, and completes at once when there are none. Otherwise it
 * runs the series recording load and the shared-ref recording load side by side, then calls the
 * source's completion handler.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.CompletionHandlers;
import com.symerex.client.connect.core.datasources.RecordingCallables;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.util.StringUtils;

import functions.ResultCallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LoadSeriesRecordingsCallable implements ResultCallable {
    public final RecordingSeasonsSource source;

    public LoadSeriesRecordingsCallable(RecordingSeasonsSource source) {
        this.source = source;
    }

    @Override
    public final Object call() {
        RecordingSeasonsSource source = this.source;
        Logger2.get().debug("j", "Loading Recordings for Series...");
        // The fields are replaced with new containers before any fetch, so a repeat load starts
        // empty instead of adding to earlier results.
        source.recordings = new ArrayList<>();
        source.recordingsBySeason = new HashMap<>();
        List recordings = RecordingUtils.getSeriesRecordings(source.seriesId);
        rx.Completable result;
        if (StringUtils.isEmptyList(recordings)) {
            Logger2.get().debug("j", "No Recordings for Series.");
            result = rx.Completable.complete();
        } else {
            Logger2.get().debug("j", "Recordings found: " + recordings.size());
            rx.Completable[] loads = new rx.Completable[2];
            RecordingCallables seriesLoad = new RecordingCallables(3, source, recordings);
            loads[0] = rx.Completable.defer(seriesLoad);
            SharedRefRecordingsCallable sharedLoad = new SharedRefRecordingsCallable(source, recordings);
            loads[1] = rx.Completable.defer(sharedLoad);
            // merge subscribes both loads together. The completion handler runs only after both
            // complete, and an error from either ends the merge with that error.
            result = rx.Completable.merge(loads).doOnCompleted(new CompletionHandlers(source, 5));
        }
        return result;
    }
}

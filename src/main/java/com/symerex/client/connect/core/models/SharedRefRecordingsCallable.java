/*
 * Deferred second half of a series recordings load, run alongside the RecordingCallables load. It
 * keeps the recordings that carry a shared ref id, fetches them through RecordingManager and gives
 * each fetched item to a DataSourceRetryHandler bound to the source. It then maps the collected
 * list into the source and completes when that finishes.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.DataSourceRetryHandler;
import com.symerex.client.connect.core.datasources.MappingFunction;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import functions.ResultCallable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SharedRefRecordingsCallable implements ResultCallable {
    public final RecordingSeasonsSource source;
    public final List recordings;

    public SharedRefRecordingsCallable(RecordingSeasonsSource source, List recordings) {
        this.source = source;
        this.recordings = recordings;
    }

    @Override
    public final Object call() {
        RecordingSeasonsSource source = this.source;
        ArrayList all = new ArrayList(this.recordings);
        ArrayList shared = new ArrayList();
        Iterator iterator = all.iterator();

        while(iterator.hasNext()) {
            Recording recording = (Recording)iterator.next();
            // Recordings with an empty shared ref id are left out, so only shared-reference
            // recordings are fetched here.
            if (StringUtils.isNotEmpty(recording.shared_ref_id)) {
                shared.add(recording);
            }
        }

        return rx.Completable.fromObservable(RecordingManager.fetchRecordings(shared).doOnNext(new DataSourceRetryHandler(source, 5)).toList()
                .map(new MappingFunction(source, 10)));
    }
}

package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.models.RecordingSeasonsSource;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import functions.ResultCallable;

import java.util.List;

/**
 * Loads recordings into a source when called; kind picks the work.
 * Kind 3: the recordings of a series that have no shared ref (those are fetched apart) are turned
 * into content, added to the RecordingSeasonsSource and grouped by season there.
 */
public final class RecordingCallables implements ResultCallable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public RecordingCallables(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 3: {
                RecordingSeasonsSource source = (RecordingSeasonsSource) target;
                List recordings = (List) argument;
                DataSourceRetryHandler bySeason = new DataSourceRetryHandler(source, 5);
                for (Object item : recordings) {
                    Recording recording = (Recording) item;
                    if (StringUtils.isNotEmpty(recording.shared_ref_id)) {
                        continue;
                    }
                    ContentData content = ContentDataMapper.fromRecording(recording);
                    source.recordings.add(content);
                    bySeason.call(content);
                }
                return rx.Completable.complete();
            }
            default:
                throw new IllegalArgumentException("Unknown recording load kind " + kind);
        }
    }
}

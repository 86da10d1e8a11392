package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.recording.RecordingManager;

import java.util.List;

/**
 * Recording work done for a loaded value; kind picks it.
 * Kind 13 (a RecordingManager): the given recordings are fetched again, so their state is current;
 * the result is the list of refreshed items.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class RecordingActions implements rx.functions.Func1 {
    public final Object target;
    public final int kind;

    public RecordingActions(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object call(Object value) {
        if (kind == 13) {
            RecordingManager manager = (RecordingManager) target;
            List recordings = (List) value;
            if (recordings == null || recordings.isEmpty()) {
                return rx.Single.just(recordings);
            }
            return manager.fetchRecordings(recordings).toList().toSingle();
        }
        throw new IllegalArgumentException("Unknown recording action kind " + kind);
    }
}

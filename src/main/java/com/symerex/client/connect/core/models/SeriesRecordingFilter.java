/*
 * Filter step that returns true for content whose program is recorded and not still in progress,
 * so unrecorded items and items still recording are dropped.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;

import functions.Mapper;

public final class SeriesRecordingFilter implements Mapper {
    @Override
    public final Object call(Object item) {
        ContentData data = (ContentData) item;
        ProgramData program = data.program;
        boolean matches = RecordingUtils.isRecorded(program) && !RecordingUtils.isInProgress(data.program);
        return matches;
    }
}

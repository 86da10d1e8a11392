package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Keeps the series recording channel options that allow recording, so a series counts as
 * recordable only when at least one of its channels can record.
 */
public final class RecordActionCallback implements Predicate<Object> {

    @Override
    public boolean test(Object option) {
        return option instanceof SeriesRecordingOptions.Channel && ((SeriesRecordingOptions.Channel) option).active;
    }
}

/*
 * Works both as a condition and as a listener event. As a condition, it maps an EPG channel to
 * content data and asks RightsCheck whether it is allowed. As an event, it calls onPlaybackEvent
 * on the PlaybackListener it is given.
 */
package com.symerex.client.connect.core.models;

import analytics.PlaybackListener;
import callbacks.Condition;
import listeners.ListenerRegistry;
import rights.RightsCheck;

import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;

public final class ProgramActionPredicate implements Condition, ListenerRegistry.Event {
    /**
     * The constructor keeps none of its arguments, so invoke and test depend only on what they are
     * passed.
     */
    public ProgramActionPredicate(PlaybackListener.EventInfo eventInfo, androidx.media3.common.Format format, int code) {}

    public static void assertCondition(boolean condition) {
        throw null;
    }

    @Override
    public void invoke(Object listener) {
        ((PlaybackListener) listener).onPlaybackEvent();
    }

    @Override
    public boolean test(Object channel) {
        return RightsCheck.isAllowed(ContentDataMapper.map((EpgChannel) channel));
    }
}

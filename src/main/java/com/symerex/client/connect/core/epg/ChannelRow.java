package com.symerex.client.connect.core.epg;

import java.util.LinkedList;
import java.util.List;

/**
 * A utility class to represent Epg channel row of data.  An Epg channel row consists of a list of
 * {@link ProgramRecord} and an {@link EpgChannel}.
 */
public final class ChannelRow {
    public final EpgChannel channel;
    public final List<ProgramRecord> programs;

    /**
     * The list is stored as given without copying, so later changes to it show through.
     */
    public ChannelRow(EpgChannel channel, LinkedList<ProgramRecord> programs) {
        this.channel = channel;
        this.programs = programs;
    }

    /**
     * @return channelId from {@link EpgChannel}
     */
    /** The same as {@link #getChannelId()}. */
    public final String channelId() {
        return getChannelId();
    }

    public final String getChannelId() {
        // Safe when channel is null, unlike toString, which needs a non-null channel.
        return channel != null ? channel.getChannelId() : null;
    }

    @Override
    public final String toString() {
        return "[ID = " + channel.getChannelId() +
                ", Name = " + channel.getDisplayName() +
                ", Number = " + channel.getChannelNumber() +
                ", Region: " + channel.getRegionId() +
                ", Program Count = " + programs.size() +
                "]";
    }
}

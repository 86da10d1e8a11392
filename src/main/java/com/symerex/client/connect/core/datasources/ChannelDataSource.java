/*
 * Registers the CHANNEL content type, with ChannelSelection as its parameter class, and reports
 * its results as not cacheable.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.epg.ChannelSelection;

import rx.Observable;

public final class ChannelDataSource extends ContentDataSource<ChannelSelection> {

    public ChannelDataSource() {
        super(Type.CHANNEL, ChannelSelection.class);
    }

    @Override
    public Observable<ContentData> fetch(ChannelSelection channelSelection) {
        throw new NullPointerException();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

}

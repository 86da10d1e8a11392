package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.epg.EpgChannel;

/**
 * The channel the TV player starts on: the channel watched last when it still plays, else the
 * first channel the user has rights to (see {@link ChannelSelector#getInitialChannel()}).
 */
public final class InitialChannelProvider {

    private InitialChannelProvider() {
    }

    /** The channel to start on; null when the user may play none. */
    public static EpgChannel findInitialChannel() {
        return ChannelSelector.INSTANCE.getInitialChannel();
    }
}

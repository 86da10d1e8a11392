package format;

import com.symerex.client.connect.core.epg.EpgChannel;

/** Texts that name a channel in lists. */
public final class ChannelLabels {
    private ChannelLabels() {
    }

    /** The channel's number as shown beside its row ("205"); empty for no channel. */
    public static String indexText(EpgChannel channel) {
        return channel == null ? "" : String.valueOf(channel.getChannelNumber());
    }
}

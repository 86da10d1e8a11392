package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.settings.ProfileSettings;

import java.util.ArrayList;

// Mode 0 turns a channel fetch error for a region into an empty list; otherwise the value for
// the region is resolved from the profile settings.
public final class ChannelFetchMapper implements rx.functions.Func1 {
    public final int mode;
    public final String region;

    public ChannelFetchMapper(String region, int mode) {
        this.mode = mode;
        this.region = region;
    }

    @Override
    public final Object call(Object value) {
        // Mode 0 expects a Throwable. Other modes expect ProfileSettings; any other type fails
        // with ClassCastException.
        switch (this.mode) {
            case 0: {
                Throwable throwable = (Throwable) value;
                Logger2.getInstance().warn("e0", "error during fetch ChannelList for region : {} : {}",
                        this.region, throwable);
                // The error is logged and a new empty mutable list is returned, so the region
                // contributes no channels instead of a failure.
                return new ArrayList<>();
            }
            default:
                return ProfileManager.resolveSetting(this.region, (ProfileSettings) value);
        }
    }
}

package com.symerex.client.connect.core.epg;

/**
 * One filter of the live guide, as the client config's "tv_live_filters" list names it.
 */
public final class LiveFilter {
    /** The name the filter is shown and selected by. */
    public String display_name;

    public LiveFilter() {
    }
}

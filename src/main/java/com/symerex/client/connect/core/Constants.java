package com.symerex.client.connect.core;

/**
 * Constants shared by the core.
 */
public final class Constants {

    private Constants() {
    }

    /** Category values of the recents and recordings services. */
    public static final String MOVIES_CATEGORY = "movies";
    public static final String SHOWS_CATEGORY = "tv";
    public static final String OTHER_CATEGORY = "other";

    /** Ref types asked for when resuming: every kind the recents service keeps. */
    public static final String DEFAULT_REF_TYPE = "vod|recording|program";

    /** Key of the preference marking that the app data must be cleared. */
    public static final String CACHE_CLEAR_KEY = "cache_clear_key";

    /**
     * What an aggregator request asks for.
     */
    public enum AggregatorRequestType {
        /** The featured screen, as rows. */
        FEATURED,
        /** One row of the featured screen, chosen by name. */
        TILE_BY_NAME,
        /** One tile by id. */
        TILE_BY_ID,
        /** An arbitrary tile list. */
        TILE_LIST
    }
}

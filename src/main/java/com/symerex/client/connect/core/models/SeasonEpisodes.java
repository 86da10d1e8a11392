package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of one season (or of all seasons) as shown on a series page: the episodes that can
 * be watched or are recorded, and the further (upcoming) episodes that are not among them.
 */
public final class SeasonEpisodes {
    public final List<ContentData> episodes;
    public final List<ContentData> moreEpisodes;

    public SeasonEpisodes(List<ContentData> episodes) {
        this(episodes, new ArrayList<>());
    }

    public SeasonEpisodes(List<ContentData> episodes, List<ContentData> moreEpisodes) {
        this.episodes = episodes != null ? episodes : new ArrayList<>();
        this.moreEpisodes = moreEpisodes != null ? moreEpisodes : new ArrayList<>();
    }

    /** The episodes that can be watched or are recorded, shown first. */
    public List<ContentData> getFeatured() {
        return episodes;
    }

    /** The episodes still to come. */
    public List<ContentData> getUpcoming() {
        return moreEpisodes;
    }

    @Override
    public String toString() {
        return "SeasonEpisodes(episodes=" + episodes.size() + ", moreEpisodes=" + moreEpisodes.size() + ")";
    }
}

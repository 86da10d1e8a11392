package com.symerex.client.connect.core.postroll;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What is offered when content ends: the next episode of the series, or else a recommendation.
 */
public final class PostrollData {
    /** The content that ended. */
    public final ContentData content;
    public final ContentData nextEpisode;
    public final ContentData recommendation;

    public PostrollData(ContentData content, ContentData nextEpisode, ContentData recommendation) {
        this.content = content;
        this.nextEpisode = nextEpisode;
        this.recommendation = recommendation;
    }

    public boolean hasNextEpisode() {
        return nextEpisode != null;
    }

    /** The content the postroll offers: the next episode, else the recommendation; null for neither. */
    public ContentData getOffered() {
        return nextEpisode != null ? nextEpisode : recommendation;
    }

    @Override
    public String toString() {
        return "PostrollData(next=" + (nextEpisode != null ? nextEpisode.id : null)
                + ", recommendation=" + (recommendation != null ? recommendation.id : null) + ")";
    }
}

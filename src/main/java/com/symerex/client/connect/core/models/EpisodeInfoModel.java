/*
 * Describes one episode for a details screen, holding either its content or a reference from which
 * load() fetches it. The Builder supplies every field: its content constructor takes the series,
 * ref type and episode ref from the content, while its reference constructor leaves content and
 * episode ref unset. Equality and hashing rest on content and episode ref only.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ContentLookup;

import filters.EpisodeFilter;

import info.InfoModel;

import java.util.Objects;

/**
 * Details of a single episode. It is built either from the content itself, or from a reference
 * (series id, ref type, season and episode ref) whose content is looked up by load().
 */
public class EpisodeInfoModel extends InfoModel {
    public final String seriesId;
    public final String refType;
    public final String seasonId;
    public final String episodeRef;
    public final Object parent;

    public EpisodeInfoModel(Builder builder) {
        super(builder.contentData, builder.filter);
        this.seriesId = builder.seriesId;
        this.refType = builder.refType;
        this.seasonId = builder.seasonId;
        this.episodeRef = builder.episodeRef;
        this.parent = builder.parent;
    }

    /**
     * Completes at once when the content is known; otherwise the episode is looked up by its
     * reference and kept.
     */
    @Override
    public rx.Completable load() {
        if (content != null) {
            return rx.Completable.complete();
        }
        // With no content and no episode ref there is nothing to look up, as with the reference
        // constructor when episodeRef is never assigned afterward.
        if (episodeRef == null || episodeRef.isEmpty()) {
            return rx.Completable.error(new IllegalStateException("No episode reference to load"));
        }
        // Only the first match is kept; a lookup that emits nothing makes first() fail the
        // completable.
        return ContentLookup.byRef(refType, episodeRef)
                .first()
                .doOnNext(found -> content = found)
                .toCompletable();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        EpisodeInfoModel model = (EpisodeInfoModel) other;
        // Series, season, ref type and parent are ignored, so two models that differ only in those
        // are equal.
        return Objects.equals(content, model.content) && Objects.equals(episodeRef, model.episodeRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, episodeRef);
    }

    public static final class Builder {
        public String seriesId;
        public String refType;
        public String seasonId;
        public String episodeRef;
        public ContentData contentData;
        public Object parent;
        public EpisodeFilter filter;

        public Builder(String seriesId, String refType, String seasonId) {
            this.seriesId = seriesId;
            this.refType = refType;
            this.seasonId = seasonId;
        }

        /**
         * The content must be non-null; its id becomes the episode ref that load() would use.
         */
        public Builder(ContentData contentData) {
            this.contentData = contentData;
            this.seriesId = contentData.seriesId;
            this.refType = contentData.refType;
            this.episodeRef = contentData.id;
        }

        public void setFilter(EpisodeFilter filter) {
            this.filter = filter;
        }
    }
}

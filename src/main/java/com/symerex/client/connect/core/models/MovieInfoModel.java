package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ContentLookup;

import filters.EpisodeFilter;

import info.InfoModel;

import java.util.Objects;

/**
 * Details of a single movie; position is the place of the movie in the list it was picked from.
 */
public class MovieInfoModel extends InfoModel {
    public final String refId;
    public final String refType;
    public final int position;

    public MovieInfoModel(Builder builder) {
        super(builder.contentData, builder.filter);
        this.refId = builder.contentData.id;
        this.refType = builder.contentData.refType;
        this.position = builder.position;
    }

    /**
     * The movie content is given by the builder, so this refreshes it only when it has no title
     * yet (a bare reference); it completes at once otherwise.
     */
    @Override
    public rx.Completable load() {
        if (content != null && content.title != null && !content.title.isEmpty()) {
            return rx.Completable.complete();
        }
        return ContentLookup.byRef(refType, refId)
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
        MovieInfoModel model = (MovieInfoModel) other;
        return position == model.position && Objects.equals(content, model.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, position);
    }

    public static final class Builder {
        public ContentData contentData;
        public EpisodeFilter filter;
        public int position;

        public Builder(ContentData contentData) {
            this.contentData = contentData;
        }

        public void setFilter(EpisodeFilter filter) {
            this.filter = filter;
        }
    }
}

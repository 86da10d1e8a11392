package info;

import app.content.ContentDetails;

import com.symerex.client.connect.core.datasources.ContentData;

import filters.EpisodeFilter;

import java.util.Objects;

/**
 * Base of the details models of a single episode or movie: it holds the content once it is
 * loaded, and the filter the details page was opened with.
 */
public abstract class InfoModel implements ContentDetails {
    public ContentData content;
    public EpisodeFilter filter;

    protected InfoModel(ContentData content, EpisodeFilter filter) {
        this.content = content;
        this.filter = filter;
    }

    /**
     * Loads whatever the model still lacks; completes at once when everything is there.
     */
    public abstract rx.Completable load();

    /** The content these details are about (the same as {@link #getContentData()}). */
    @Override
    public ContentData getContent() {
        return content;
    }

    public final ContentData getContentData() {
        return content;
    }

    @Override
    public boolean isAvailable() {
        return content != null && content.isAvailable();
    }

    @Override
    public ContentData getCurrentEpisode() {
        return content;
    }

    @Override
    public ContentData getNextEpisode() {
        return null;
    }

    @Override
    public int computeHash() {
        return Objects.hashCode(content);
    }
}

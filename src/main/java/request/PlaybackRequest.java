package request;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A request to play one content item, as a picked tile or search result asks for it.
 */
public final class PlaybackRequest {

    public final ContentData content;

    public PlaybackRequest(ContentData content) {
        this.content = content;
    }
}

package media;

import com.symerex.client.connect.core.media.constants.MediaConstants;

/** What a content load asks for: the content by id, and the kind of media it is played as. */
public final class MediaRequest {
    public final String contentId;
    public final MediaConstants.MEDIA_TYPE mediaType;

    public MediaRequest(String contentId, MediaConstants.MEDIA_TYPE mediaType) {
        this.contentId = contentId;
        this.mediaType = mediaType;
    }
}

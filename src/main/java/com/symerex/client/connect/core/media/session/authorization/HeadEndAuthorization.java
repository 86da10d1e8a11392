package com.symerex.client.connect.core.media.session.authorization;

/**
 * The head end's authorization of a media item for playback: the authorized URL and until when
 * (epoch seconds) it stays valid.
 */
public final class HeadEndAuthorization {

    public final String url;
    public final long expiresAt;

    public HeadEndAuthorization(String url, long expiresAt) {
        this.url = url;
        this.expiresAt = expiresAt;
    }
}

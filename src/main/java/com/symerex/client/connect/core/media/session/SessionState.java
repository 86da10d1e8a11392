package com.symerex.client.connect.core.media.session;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What a phone player plays now: the content of its current session (null before any).
 */
public final class SessionState {
    public ContentData content;

    public SessionState() {
    }

    public SessionState(ContentData content) {
        this.content = content;
    }
}

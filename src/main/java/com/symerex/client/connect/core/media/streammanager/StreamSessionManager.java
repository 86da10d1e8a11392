package com.symerex.client.connect.core.media.streammanager;

import com.symerex.client.connect.core.log.Logger2;

/**
 * The stream session a player holds with the stream manager: opened when the player starts a
 * stream, closed when it stops or falls back to another stream. Info describes the open session.
 */
public final class StreamSessionManager {

    public static final class Info {
        public final String sessionId;
        public final String contentId;
        public final long openedAt;
        /** The stream manager's token for the session; empty when the manager issued none. */
        public final String token;

        public Info(String sessionId, String contentId, long openedAt) {
            this(sessionId, contentId, openedAt, "");
        }

        public Info(String sessionId, String contentId, long openedAt, String token) {
            this.sessionId = sessionId;
            this.contentId = contentId;
            this.openedAt = openedAt;
            this.token = token != null ? token : "";
        }

        @Override
        public String toString() {
            return "StreamSession(id=" + sessionId + ", content=" + contentId + ", openedAt=" + openedAt + ")";
        }
    }

    private Info info;

    public synchronized Info openSession(String sessionId, String contentId) {
        info = new Info(sessionId, contentId, System.currentTimeMillis());
        Logger2.getInstance().debug("SymerexStreamSession", "opened {}", info);
        return info;
    }

    /** Closes the open session; closing with none open does nothing. */
    public synchronized void closeSession() {
        if (info != null) {
            Logger2.getInstance().debug("SymerexStreamSession", "closed {}", info);
            info = null;
        }
    }

    public synchronized boolean isOpen() {
        return info != null;
    }

    /** The open session, or an empty one when none is open. */
    public synchronized Info getInfo() {
        return info != null ? info : new Info("", "", 0L);
    }
}

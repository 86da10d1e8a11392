package session

/** A screen's media session: [com.symerex.client.connect.core.media.session.MediaSessionWrapper]. */
typealias MediaSessionWrapper = com.symerex.client.connect.core.media.session.MediaSessionWrapper

package stream

import com.symerex.client.connect.core.media.streammanager.StreamSession

/**
 * The session of one stream with the stream manager: how often it must be kept alive and the key
 * that its stream URLs are encrypted with, both as the manager's last answer gave them.
 */
class MobitvStreamSession : StreamSession {

    /** Milliseconds between keep-alive calls; 180000 until the manager says otherwise. */
    @JvmField
    var keepAliveTime: Long = 180000L

    /** The URL encryption key the manager gave; null until it gave one. */
    @JvmField
    var encryptionKey: String? = null
}

package com.symerex.client.connect.core.media.streammanager

/** What the stream manager tells a playing stream. */
object StreamManager {

    sealed class Event {
        /** The key that stream URLs are encrypted with changed (or was confirmed) to [key]. */
        class KeyChanged(@JvmField val key: String?) : Event()
    }
}

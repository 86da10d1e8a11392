package players

/**
 * Told of what one player does. Every method does nothing unless overridden.
 */
open class PlayerListener {

    open fun onPlaying() {}

    open fun onPaused() {}

    open fun onBuffering(buffering: Boolean) {}

    open fun onReady() {}

    open fun onCompleted() {}

    open fun onStopped() {}

    open fun onPositionChanged(position: Long) {}

    open fun onError(message: String?, errorType: String?, errorCode: Long) {}

    /** Timed metadata (ID3 and the like) the stream carried, as raw bytes. */
    open fun onDataReceived(data: ByteArray) {}
}

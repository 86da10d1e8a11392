package playable

/**
 * A recording to build a URL for: the media id of the recorded stream, the recorded range (epoch
 * seconds), the recording's user and the recorder shard holding it.
 */
interface RecordingPlayable : Playable {
    fun recordingMediaId(): String?

    fun startTime(): Long

    fun endTime(): Long

    fun userId(): String?

    fun shardId(): String?
}

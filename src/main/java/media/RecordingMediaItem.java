package media;

import playable.RecordingPlayable;

/**
 * A recording to play: the network recorder's shard and recording id, and the recorded range.
 */
public interface RecordingMediaItem extends MediaItem, RecordingPlayable {

    String getNetpvrShardId();

    String getRecordingUid();

    long getStartTime();

    long getEndTime();

    String getChannelId();

    boolean isDaiDisabled();

    @Override
    default String mediaId() {
        return getContentId();
    }

    @Override
    default String recordingMediaId() {
        return getContentId();
    }

    @Override
    default long startTime() {
        return getStartTime();
    }

    @Override
    default long endTime() {
        return getEndTime();
    }

    /** The recording's user id. */
    @Override
    default String userId() {
        return getRecordingUid();
    }

    @Override
    default String shardId() {
        return getNetpvrShardId();
    }
}

/*
 * Describes a recorded program for playback. The builder takes its aspect ratio from the
 * recording, then the channel, then a 16x9 default. It resolves the shared switch group with DAI
 * off, checks that the recording carries playback data, and picks a channel id. The source then
 * fixes the recording uid, the channel id, the alternate URL taken from the builder's label, and
 * start and end times computed once from the recording. Duration is derived from those times
 * rather than from the builder's duration field.
 */
package playback;

import android.content.Context;

import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import mediasession.PlaybackSession.PlaybackListener;

import media.RecordingMediaItem;

public final class RecordingMediaSource extends MediaSource implements RecordingMediaItem {
    public final String alternateUrl;
    public final String channelId;
    public final boolean daiDisabled;
    public final long endTime;
    public final Recording recording;
    public final String recordingUid;
    public final long startTime;

    public static final class RecordingMediaSourceBuilder extends MediaSourceBuilder<RecordingMediaSourceBuilder> {
        public final String channelId;
        /**
         * Not final and starts false, so callers can change it on the builder before constructing
         * the source.
         */
        public boolean daiDisabled;
        public final Recording recording;

        public RecordingMediaSourceBuilder(Context context, EpgChannel channel, Recording recording, PlaybackConfiguration configuration, PlaybackListener listener) {
            super(RecordingMediaSourceBuilder.class, context, MediaConstants.MEDIA_TYPE.RECORDING, getAspectRatio(recording, channel), listener, configuration, false);
            this.daiDisabled = false;
            this.recording = recording;
            // This check runs after the superclass constructor, so switch group resolution has
            // already happened by the time it throws.
            if (!RecordingUtils.hasPlaybackData(recording)) {
                throw new IllegalArgumentException("Recording does not contain necessary data for playback. Are you using recording details DTO?");
            }
            // A non-empty backend channel id takes precedence. Otherwise the plain channel id is
            // used, even when it is empty.
            this.channelId = StringUtils.isNotEmpty(this.recording.backend_channel_id) ? this.recording.backend_channel_id : this.recording.channel_id;
        }

        private static String getAspectRatio(Recording recording, EpgChannel channel) {
            // For example, an empty recording ratio with a channel ratio of 4x3 gives 4x3. With no
            // channel, or an empty channel ratio, the result is 16x9.
            if (StringUtils.isNotEmpty(recording.media_aspect_ratio)) {
                return recording.media_aspect_ratio;
            }
            if (channel != null) {
                return StringUtils.isNotEmpty(channel.aspectRatio) ? channel.aspectRatio : "16x9";
            }
            return "16x9";
        }
    }

    public RecordingMediaSource(RecordingMediaSourceBuilder builder) {
        super(builder);
        this.recording = builder.recording;
        this.recordingUid = this.recording.rec_uid;
        this.daiDisabled = builder.daiDisabled;
        this.channelId = builder.channelId;
        // The label defaults to an empty string unless the caller set it on the builder.
        this.alternateUrl = builder.label;
        // Start and end are copied into primitive fields here, so the source keeps these values
        // for its lifetime.
        RecordingUtils.RecordingTimes times = RecordingUtils.getRecordingTimes(this.recording);
        this.startTime = times.startTime;
        this.endTime = times.endTime;
    }

    @Override
    public String getContentClass() {
        return this.recording != null ? this.recording.media_class : "";
    }

    @Override
    public String getNetpvrShardId() {
        return this.recording.netpvr_shard_id;
    }

    @Override
    public String getRecordingUid() {
        return this.recordingUid;
    }

    @Override
    public String getContentId() {
        return this.recording.media_id;
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public long getDuration() {
        // For example, a start of 1000 and an end of 61000 give 60000, in the unit
        // getRecordingTimes uses. This replaces the base class's builder-supplied duration.
        return this.endTime - this.startTime;
    }

    @Override
    public String getChannelId() {
        return this.channelId;
    }

    @Override
    public String getAlternateUrl() {
        return this.alternateUrl;
    }

    @Override
    public boolean isDaiDisabled() {
        return this.daiDisabled;
    }

    @Override
    public MediaConstants.MEDIA_TYPE getMediaType() {
        return MediaConstants.MEDIA_TYPE.RECORDING;
    }
}

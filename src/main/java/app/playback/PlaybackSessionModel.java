package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

public final class PlaybackSessionModel {

    public static final int NO_FLAGS = 0;

    /** Whether the screens over the playback are put back as they were once it starts. */
    public boolean restoreState;

    public MediaConstants.MEDIA_TYPE mediaType;

    public ContentData liveContent;
    public ContentData programContent;
    public ContentData pastContent;
    public ContentData recordingContent;
    public StartOverPlaybackOptionModel startOverOptions = null;
    public ContentData thumbnailContent = null;

    public boolean playedFromStart;
    public String sessionUrl = "";
    /** What the postroll offers when this session's content ends; null until loaded. */
    public com.symerex.client.connect.core.postroll.PostrollData nextEpisode;

    /**
     * Returns null when no recording content or no recording is attached.
     */
    public final Recording getRecording() {
        if (recordingContent == null || recordingContent.recording == null) {
            return null;
        }
        return recordingContent.recording;
    }
    /** The id of the program the session plays; null when it plays none. */
    public final String getId() {
        ProgramData program = getProgramData();
        return program != null ? program.id : null;
    }

    public final ProgramData getProgramData()
    {
        if (programContent == null || programContent.program == null) {
            return null;
        }
        return programContent.program;
    }


    /**
     * Every non-LIVE type counts as available. LIVE needs channel data, plus either timeshift on
     * the channel or a catch-up/start-over flag on the current program.
     */
    public final boolean isStartOverAvailable() {
        if (mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            if (liveContent != null && liveContent.channel != null && liveContent.channel.channelData != null) {
                if (!liveContent.channel.timeshiftEnabled && !isCatchupOrStartOverEnabled()) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Only LIVE sessions with program content can return true. The flags are read from
     * programContent, not liveContent.
     */
    public final boolean isCatchupOrStartOverEnabled() {
        if (mediaType != MediaConstants.MEDIA_TYPE.LIVE || programContent == null) {
            return false;
        }
        ProgramData programData = programContent.program;
        if (programData != null && (programData.is_catchup_enabled || programData.is_startover_enabled)) {
            return true;
        }
        return false;
    }


    /** The session plays live TV. */
    public final boolean isLive() {
        return mediaType == MediaConstants.MEDIA_TYPE.LIVE;
    }

    /**
     * The content the session plays: the program, else the recording, else the live content.
     */
    public final ContentData getContent() {
        if (programContent != null) {
            return programContent;
        }
        return recordingContent != null ? recordingContent : liveContent;
    }
}

package mediasession

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import channelmeta.ChannelMetadata
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.State
import sessioninfo.SessionInfo
import subtitles.SubtitleTrack

/**
 * Keeps the media session in step with playback: the session state follows the player, and the
 * metadata follows the channel and program playing. started is set once playback has started for
 * the current request.
 */
class PlaybackController(
    val context: Context,
    val session: PlaybackSession,
    val mediaController: MediaControllerCompat,
    val listener: PlaybackSession.PlaybackListener
) : PlaybackSession.PlaybackListener {

    @JvmField
    var started = false

    override fun onContentChanged(channelLine: EpgChannel?, sessionType: MediaSessionType?, isPlayerReuse: Boolean) {
        started = false
        if (channelLine != null) {
            session.mediaSession.setMetadata(MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, channelLine.channelId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, channelLine.displayName)
                .build())
        }
    }

    override fun onProgramEnded() {}

    override fun onPlaybackPaused() {
        session.sessionState.setState(State.PAUSED, true)
    }

    override fun onPlaybackStarted() {
        started = true
        session.sessionState.setState(State.PLAYING, true)
    }

    override fun onStopped() {
        session.sessionState.setState(State.STOPPED, true)
    }

    override fun onPositionChanged(position: Long) {
        session.lastPosition = position
    }

    override fun onTracksChanged(subtitleTracks: List<SubtitleTrack>?, currentSubtitleTrack: SubtitleTrack?) {}

    override fun onReady() {}

    override fun onDataReceived(data: ByteArray?) {}

    override fun onSessionUpdated(sessionModel: SessionInfo?) {}

    override fun onProgressUpdated(playbackPosition: Long, timeRemaining: Long) {}

    override fun onPlaybackCompleted() {
        session.sessionState.setState(State.STOPPED, true)
    }

    /**
     * The metadata names the channel and the program now airing on it.
     */
    override fun onMetadataChanged(channel: ChannelMetadata?, currentSession: SessionInfo?) {
        val epgChannel = channel?.channel ?: return
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, epgChannel.channelId)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, epgChannel.displayName)
        val program = channel.program
        if (program != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, program.name)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, program.duration * 1000L)
        }
        session.mediaSession.setMetadata(builder.build())
    }
}

/**
 * Metadata that holds [extras] as they are, as MediaMetadataCompat(Bundle) (not public) makes it:
 * the extras pass through the metadata's public parcel form.
 */
fun mediaMetadataOf(extras: Bundle): MediaMetadataCompat {
    val parcel = Parcel.obtain()
    try {
        parcel.writeBundle(extras)
        parcel.setDataPosition(0)
        return MediaMetadataCompat.CREATOR.createFromParcel(parcel)
    } finally {
        parcel.recycle()
    }
}

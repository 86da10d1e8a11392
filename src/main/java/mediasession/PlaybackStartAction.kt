package mediasession

import android.util.TimingLogger
import app.base.BasePlayer
import app.mediasession.UiActionDispatcher
import app.player.CatchupPlayer
import app.player.LivePlayer
import app.player.RecordingPlayer
import app.player.VodPlayer
import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import media.RecordingMediaItem
import playback.MediaSource
import rx.functions.Action0
import rx.functions.Action1

/**
 * Runs when playback of a session model is authorised: the previous player is released, a player
 * for the model's media type is made (live, recording, or catch-up for a live program played from
 * its recording) and started, and then the post-playback callback runs. Nothing happens when the
 * session was released or moved on to another model meanwhile.
 */
class PlaybackStartAction(
    val session: PlaybackSession,
    val model: PlaybackSessionModel,
    val timingLogger: TimingLogger?,
    val callback: Action0,
    val kind: Int
) : Action1<MediaSource> {

    override fun call(source: MediaSource) {
        val activity = session.activityReference.get()
        if (session.isReleased || activity == null || session.currentSession !== model) {
            Logger2.getInstance().info("MediaSession", "authorized session {} is no longer current, not playing", model)
            return
        }
        timingLogger?.addSplit("playback authorized")
        session.player?.release()
        session.player = null

        val streamSessionManager = StreamSessionManager()
        val player: BasePlayer = when (model.mediaType) {
            MEDIA_TYPE.LIVE -> if (model.isCatchupOrStartOverEnabled && model.getRecording() != null) {
                CatchupPlayer(session, session.context, activity, source, streamSessionManager, "CatchupPlayer")
            } else {
                LivePlayer(session, session.context, activity, source, streamSessionManager, "LivePlayer")
            }
            MEDIA_TYPE.RECORDING -> if (model.programContent != null && model.getProgramData()?.is_catchup_enabled == true) {
                CatchupPlayer(session, session.context, activity, source, streamSessionManager, "CatchupPlayer")
            } else {
                RecordingPlayer(session, session.context, activity, source, streamSessionManager, "RecordingPlayer")
            }
            MEDIA_TYPE.VOD -> VodPlayer(session, session.context, activity, source, streamSessionManager, "VodPlayer")
            else -> {
                // Any other media type fails as unsupported playback.
                session.sessionState.onError(PlaybackException(16))
                return
            }
        }
        // The engine starts at a position relative to the stream: a recording's offset from its
        // start; live and on-demand items start where the stream starts.
        player.startPositionSeconds = if (source is RecordingMediaItem) {
            Math.max(0L, source.startOffset - source.startTime)
        } else if (model.mediaType == MEDIA_TYPE.VOD) {
            source.startOffset
        } else {
            0L
        }
        player.addListener(session.sessionHelper)
        session.player = player
        player.onStart()
        timingLogger?.addSplit("player started")
        // The live channel now playing is saved and its blackouts are tracked.
        UiActionDispatcher(1, session, timingLogger).call()
        callback.call()
    }
}

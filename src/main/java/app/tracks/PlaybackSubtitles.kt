package app.tracks

import subtitles.SubtitleTrack
import java.util.Collections

/**
 * The subtitle tracks of the stream playing now, for the subtitle picker. The player's
 * track-change callback stores them with [setSubtitles]; a new stream replaces them.
 */
object PlaybackSubtitles {
    @Volatile
    private var tracks: List<SubtitleTrack> = Collections.emptyList()

    @JvmStatic
    fun setSubtitles(subtitleTracks: List<SubtitleTrack>?) {
        tracks = if (subtitleTracks == null) Collections.emptyList() else Collections.unmodifiableList(ArrayList(subtitleTracks))
    }

    @JvmStatic
    fun getSubtitles(): List<SubtitleTrack> = tracks
}

package subtitles

/**
 * One subtitle (text) track of the playing stream.
 */
data class SubtitleTrack(val id: String?, val language: String?, val label: String?)

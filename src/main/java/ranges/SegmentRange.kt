package ranges

/**
 * A byte range of a media resource (media3 DASH's own RangedUri).
 */
typealias SegmentRange = androidx.media3.exoplayer.dash.manifest.RangedUri

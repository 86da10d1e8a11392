package segments

/**
 * The index of the segments of a DASH representation (media3's own DashSegmentIndex).
 */
typealias SegmentIndex = androidx.media3.exoplayer.dash.DashSegmentIndex

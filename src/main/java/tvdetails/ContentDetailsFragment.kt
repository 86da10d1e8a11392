package tvdetails

/** The TV details page of a recorded item, whose shown content follows recording changes. */
typealias ContentDetailsFragment = app.recording.details.MovieRecordingDetailsFragment2

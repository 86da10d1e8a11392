package scheduled

/** The retry/cancel listener of the recorded-series error alert: it loads the episodes again. */
typealias RetryRefreshListener = app.series.RecordingErrorListener

package crashreports

/**
 * Sends the stored crash reports ([reports]) one by one; a report is dropped from the store
 * once it was queued for sending (see app.tasks.TaskHandler.then).
 */
class SeriesRecordingController(@JvmField val reports: CrashReportStore)

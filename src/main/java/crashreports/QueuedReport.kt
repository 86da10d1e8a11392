package crashreports

/**
 * A crash report handed to Firebase's data transport, with the session it belongs to
 * (Crashlytics' own [com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId]).
 */
typealias QueuedReport = com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId

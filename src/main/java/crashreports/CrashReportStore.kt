package crashreports

import java.io.File

/**
 * The crash reports kept on disk until they are sent: one file per session, named by the
 * session id, in [directory].
 */
class CrashReportStore(@JvmField val directory: File) {

    /** The stored report of [sessionId] (the file need not exist). */
    fun fileOf(sessionId: String): File = File(directory, sessionId)

    /** Stores [report] as the report of [sessionId], replacing an older one. */
    fun save(sessionId: String, report: String) {
        directory.mkdirs()
        fileOf(sessionId).writeText(report)
    }

    /** Drops the stored report of [sessionId]; true when there was one. */
    fun delete(sessionId: String?): Boolean {
        if (sessionId.isNullOrEmpty()) {
            return false
        }
        return fileOf(sessionId).delete()
    }
}
